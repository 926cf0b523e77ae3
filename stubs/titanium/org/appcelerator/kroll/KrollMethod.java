// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/** A method a binding builds; the proxy it is called on is handed over in the invocation. */
public abstract class KrollMethod extends BaseFunction
{
	private final String name;

	public KrollMethod(String name)
	{
		this.name = name;
	}

	@Override
	public String getFunctionName()
	{
		return name;
	}

	public abstract Object invoke(KrollInvocation invocation, Object[] args) throws Exception;

	@Override
	public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Scriptable proxy = thisObj;
		while (proxy != null && !(proxy instanceof KrollProxy)) {
			proxy = proxy.getPrototype();
		}
		try {
			return invoke(new KrollInvocation((KrollProxy) proxy), args);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
	}
}

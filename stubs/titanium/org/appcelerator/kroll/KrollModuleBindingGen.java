// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

/** A module's generated binding: its API name and the methods the scripts may call on it. */
public abstract class KrollModuleBindingGen
{
	protected final Map<String, Object> bindings = new HashMap<String, Object>();

	public Map<String, Object> getBindings()
	{
		return bindings;
	}

	public Object getBinding(String name)
	{
		return bindings.get(name);
	}

	public abstract void bindContextSpecific(KrollBridge context, KrollProxy module);

	public abstract String getAPIName();

	public abstract String getShortAPIName();

	public abstract String getId();

	public abstract KrollModule newInstance(TiContext context);

	public abstract Class<? extends KrollProxy> getProxyClass();

	public abstract boolean isModule();
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * An object the scripts see: it keeps the properties they give it and their event listeners.
 * setX(v)/getX() work for any property x.
 */
public class KrollProxy extends ScriptableObject
{
	public static final Object UNDEFINED = Undefined.instance;

	/** The Java body of a method the scripts call. */
	public interface Method
	{
		Object call(Context cx, Scriptable scope, Object[] args) throws Exception;
	}

	private final TiContext tiContext;
	private final String type;
	private final Map<String, List<Callable>> listeners = new LinkedHashMap<String, List<Callable>>();

	public KrollProxy(TiContext tiContext)
	{
		this(tiContext, null, null);
	}

	public KrollProxy(TiContext tiContext, String type, Object dict)
	{
		this.tiContext = tiContext;
		this.type = type;
		if (dict instanceof Scriptable) {
			Scriptable d = (Scriptable) dict;
			for (Object id : d.getIds()) {
				String key = id.toString();
				put(key, this, ScriptableObject.getProperty(d, key));
			}
		}
		method("addEventListener", (cx, scope, args) -> {
			listeners.computeIfAbsent(arg(args, 0).toString(), k -> new ArrayList<Callable>()).add((Callable) args[1]);
			return UNDEFINED;
		});
		method("removeEventListener", (cx, scope, args) -> {
			List<Callable> l = listeners.get(arg(args, 0).toString());
			if (l != null) {
				l.remove(args[1]);
			}
			return UNDEFINED;
		});
		method("fireEvent", (cx, scope, args) -> {
			fireEvent(arg(args, 0).toString(), args.length > 1 && args[1] instanceof Scriptable ? (Scriptable) args[1] : null);
			return UNDEFINED;
		});
	}

	@Override
	public String getClassName()
	{
		return type != null ? type : getClass().getSimpleName();
	}

	public TiContext getTiContext()
	{
		return tiContext;
	}

	/** Defines a method the scripts can call on this proxy. */
	public void method(String name, final Method body)
	{
		defineProperty(name, new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
			{
				try {
					Object result = body.call(cx, scope, args);
					if (result instanceof ScriptableObject && ((Scriptable) result).getPrototype() == null) {
						((Scriptable) result).setPrototype(ScriptableObject.getObjectPrototype(scope));
						((Scriptable) result).setParentScope(ScriptableObject.getTopLevelScope(scope));
					}
					return result;
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw Context.throwAsScriptRuntimeEx(e);
				}
			}
		}, DONTENUM);
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		Object value = super.get(name, start);
		if (value != NOT_FOUND || name.length() < 4 || !Character.isUpperCase(name.charAt(3))) {
			return value;
		}
		final String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
		if (name.startsWith("set")) {
			return new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
				{
					KrollProxy.this.put(property, KrollProxy.this, arg(args, 0));
					return UNDEFINED;
				}
			};
		}
		if (name.startsWith("get")) {
			return new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
				{
					return ScriptableObject.getProperty(KrollProxy.this, property);
				}
			};
		}
		return value;
	}

	/** A property's value, null when unset. */
	public Object property(String name)
	{
		Object value = ScriptableObject.getProperty(this, name);
		return value == NOT_FOUND || value instanceof Undefined ? null : value;
	}

	/** Calls each listener of name with an event holding data's properties, type and source. */
	public void fireEvent(String name, Scriptable data)
	{
		List<Callable> l = listeners.get(name);
		if (l == null) {
			return;
		}
		for (Callable listener : new ArrayList<Callable>(l)) {
			Context cx = KrollBridge.enter();
			try {
				Scriptable scope = ScriptableObject.getTopLevelScope((Scriptable) listener);
				Scriptable e = cx.newObject(scope);
				if (data != null) {
					for (Object id : data.getIds()) {
						e.put(id.toString(), e, ScriptableObject.getProperty(data, id.toString()));
					}
				}
				e.put("type", e, name);
				e.put("source", e, this);
				listener.call(cx, scope, this, new Object[] { e });
			} finally {
				Context.exit();
			}
		}
	}

	/** Fires name with the given key, value pairs as the event's properties. */
	public void fireEvent(String name, Object... keyValues)
	{
		Context cx = KrollBridge.enter();
		try {
			Scriptable data = new org.mozilla.javascript.NativeObject();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				data.put(keyValues[i].toString(), data, keyValues[i + 1]);
			}
			fireEvent(name, data);
		} finally {
			Context.exit();
		}
	}

	public static Object arg(Object[] args, int i)
	{
		return i < args.length ? args[i] : UNDEFINED;
	}

	public static String string(Object value)
	{
		return value == null || value instanceof Undefined ? null : Context.toString(value);
	}
}

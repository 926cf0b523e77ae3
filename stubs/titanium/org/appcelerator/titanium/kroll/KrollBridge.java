// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium.kroll;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleBindingGen;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.ui.WindowProxy;
import android.os.Handler;
import android.os.Looper;

/**
 * One script context: a top scope whose Titanium (alias Ti) holds every registered module, where
 * app.js or a window's script runs and where the files it includes run too.
 */
public class KrollBridge
{
	private final TiApplication app;
	private final ScriptableObject scope;

	/** A context for app.js (window null) or for the script of a window opened in tab. */
	public KrollBridge(TiApplication app, WindowProxy window, KrollProxy tab)
	{
		this.app = app;
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
			Scriptable titanium = cx.newObject(scope);
			for (KrollModule module : app.getModules()) {
				if (module.getPrototype() == null) {
					module.setPrototype(ScriptableObject.getObjectPrototype(scope));
				}
				String name = module.getClass().getSimpleName().replaceFirst("Module$", "");
				try {
					KrollModuleBindingGen gen = (KrollModuleBindingGen) Class.forName(module.getClass().getName() + "BindingGen").newInstance();
					name = gen.getShortAPIName();
					for (String method : gen.getBindings().keySet()) {
						module.defineProperty(method, gen.getBinding(method), ScriptableObject.DONTENUM);
					}
					gen.bindContextSpecific(this, module);
				} catch (ReflectiveOperationException none) {
					// no generated binding: the module's own members serve
				}
				Scriptable view = module;
				if (module instanceof UIModule || module instanceof AndroidModule) {
					// currentWindow, currentTab and currentActivity belong to this context
					view = cx.newObject(scope);
					view.setPrototype(module);
				}
				if (module instanceof UIModule && window != null) {
					view.put("currentWindow", view, window);
					view.put("currentTab", view, tab);
				}
				if (module instanceof AndroidModule) {
					view.put("currentActivity", view, window != null ? window.getActivityProxy() : ((AndroidModule) module).getRootActivityProxy());
				}
				titanium.put(name, titanium, view);
			}
			titanium.put("include", titanium, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable s, Scriptable thisObj, Object[] args)
				{
					for (Object file : args) {
						evalFile(Context.toString(file));
					}
					return KrollProxy.UNDEFINED;
				}
			});
			scope.put("Titanium", scope, titanium);
			scope.put("Ti", scope, titanium);
			// Unlike Titanium, whose setTimeout returns a timer id that clearTimeout can cancel,
			// this one returns undefined and no clearTimeout is defined, so a scheduled call
			// always runs.
			scope.put("setTimeout", scope, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable s, Scriptable thisObj, final Object[] args)
				{
					new Handler(Looper.getMainLooper()).postDelayed(() -> KrollBridge.call((Callable) args[0], scope), (long) Context.toNumber(KrollProxy.arg(args, 1)));
					return KrollProxy.UNDEFINED;
				}
			});
		} finally {
			Context.exit();
		}
	}

	public Scriptable getScope()
	{
		return scope;
	}

	/** Runs a compiled script of the app, named by its file ("win_recientes.js"), in this scope. */
	public void evalFile(String file)
	{
		String name = app.getAppInfo().getId() + ".js." + file.replaceFirst("\\.js$", "");
		Context cx = enter();
		try {
			((Script) Class.forName(name).newInstance()).exec(cx, scope);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no script " + file, e);
		} finally {
			Context.exit();
		}
	}

	public static Context enter()
	{
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		return cx;
	}

	/** Calls a script function from Java, with its own scope. */
	public static Object call(Callable function, Scriptable thisObj, Object... args)
	{
		Context cx = enter();
		try {
			Scriptable scope = ScriptableObject.getTopLevelScope((Scriptable) function);
			return function.call(cx, scope, thisObj == null ? scope : thisObj, args);
		} finally {
			Context.exit();
		}
	}
}

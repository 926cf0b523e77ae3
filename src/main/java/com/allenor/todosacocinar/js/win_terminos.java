/*
 * Sets up the terms-and-conditions window. It includes libreria.js, binds win to
 * Titanium.UI.currentWindow and sets its title to CFG_APP_NAME joined with "Términos y
 * condiciones". There is a single top-level function and no nested ones, so call runs the script
 * body directly once a top call exists.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

public class win_terminos extends NativeFunction implements Script {
	private int functionId = 0;

	private static Object script(win_terminos function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(function, thisObj, context, scope, false);
		OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"),
			"include", context, scope), ScriptRuntime.lastStoredScriptable(context),
			"libreria.js", context, scope
		);

		ScriptRuntime.setName(
			ScriptRuntime.bind(context, scope, "win"),
			ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"),
			"UI", context, scope), "currentWindow", context, scope), context, scope, "win"
		);

		// ScriptRuntime.add follows JavaScript + rules, so if CFG_APP_NAME is "App " the title
		// becomes "App Términos y condiciones", with no separator added. The script returns
		// whatever setTitle returns.
		return OptRuntime.call1(
			ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"),
			"setTitle", context, scope), ScriptRuntime.lastStoredScriptable(context),
			ScriptRuntime.add(ScriptRuntime.name(context, scope, "CFG_APP_NAME"), "Términos y condiciones"),
			context, scope
		);
	}

	public static void main(String[] args) {
		TiScriptRunner.main(new win_terminos(), args);
	}

	/**
	 * Without an active top call, doTopCall establishes one and re-enters call.
	 */
	public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		return !ScriptRuntime.hasTopCall(context) ?
			ScriptRuntime.doTopCall(this, context, scope, thisObj, args)
			: script(this, context, scope, thisObj, args);
	}

	public final Object exec(Context context, Scriptable scope) {
		return call(context, scope, scope, null);
	}

	public String getFunctionName() {
		return "";
	}

	/**
	 * The single variable is win, and there are no parameters; getParamOrVarName returns "win" for
	 * any index.
	 */
	public int getParamAndVarCount() {
		return 1;
	}

	public int getParamCount() {
		return 0;
	}

	public boolean getParamOrVarConst(int index) {
		switch (index) {
			case 0:
		}

		return false;
	}

	public int getLanguageVersion() {
		return 0;
	}

	public String getParamOrVarName(int index) {
		return "win";
	}
}

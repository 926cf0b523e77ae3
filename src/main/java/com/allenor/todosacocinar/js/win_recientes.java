/*
 * Builds the recent-recipes window for a Titanium app running on Rhino. One class stands for three
 * JavaScript functions, told apart by functionId: 0 is the top-level script, 1 is the table click
 * handler and 2 is cargar_listado. The script includes helper scripts, binds win, actInd and
 * tableview_recientes as scope names, registers the click listener and then calls cargar_listado.
 * The listener and cargar_listado read those names back from their parent scope, so the script
 * body must run first, and both hand their results to jsonrpc with a callback taken from scope.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class win_recientes extends NativeFunction implements Script {
	/**
	 * Boxed values for the activity indicator literal: 10 is used for bottom and width, and 50 for
	 * height.
	 */
	private static Integer ten = new Integer(10);
	private static Integer fifty = new Integer(50);
	private int functionId;

	/**
	 * initScript runs before the nested function objects are created, so the declared names exist
	 * in scope when they are later bound.
	 */
	private static Object script(win_recientes function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(function, thisObj, context, scope, false);
		// cargar_listado is created with functionId 2 and registered in scope by initFunction, so
		// the callName0 lookup by name at the end finds it.
		win_recientes cargarListadoFunction = new win_recientes(scope, context, 2);
		OptRuntime.initFunction(cargarListadoFunction, 1, scope, context);
		// Each include pairs getPropFunctionAndThis with lastStoredScriptable, so include is
		// called with Titanium as this.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "libreria.js", context, scope);

		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "json2.js", context, scope);

		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "jsonrpc.js", context, scope);

		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "recetas.js", context, scope);

		ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "win"),
						ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context,
										scope), "currentWindow", context, scope), context, scope, "win");

		// The literal sets bottom 10, height 50, width 10 and style
		// Titanium.UI.iPhone.ActivityIndicatorStyle.PLAIN, and the all-zero int array marks all
		// four as plain properties rather than getters or setters.
		ScriptRuntime.setName(ScriptRuntime.bind(context, scope, "actInd"), OptRuntime.call1(
						ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI",
										context, scope), "createActivityIndicator", context, scope),
										ScriptRuntime.lastStoredScriptable(context),

										ScriptRuntime.newObjectLiteral(new Object[] {
														"bottom", "height", "width", "style" }, new Object[] { ten,
														fifty,
														ten,
														ScriptRuntime.getObjectProp(
																		ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope), "iPhone",
																						context, scope), "ActivityIndicatorStyle", context,
																						scope), "PLAIN", context, scope) },
																						new int[] {
																		0, 0, 0, 0 }, context, scope), context, scope), context, scope, "actInd");

		ScriptRuntime.setName(
						ScriptRuntime.bind(context, scope, "tableview_recientes"),
						OptRuntime.callProp0(
										ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
										"createTableView", context, scope), context, scope, "tableview_recientes");

		// lastStoredScriptable must be read right after getPropFunctionAndThis, because the next
		// lookup overwrites it; here it supplies tableview_recientes as this for addEventListener.
		Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "tableview_recientes"), "addEventListener", context, scope);
		Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(context);
		// The listener gets functionId 1, so call routes it to onClick.
		win_recientes clickListener = new win_recientes(scope, context, 1);
		OptRuntime.call2(addEventListener, listenerThis, "click", clickListener, context, scope);

		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "menu.js", context, scope);

		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
						ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
						ScriptRuntime.lastStoredScriptable(context), "conexion.js", context, scope);

		// The script's result is whatever cargar_listado returns, which is undefined.
		return OptRuntime.callName0("cargar_listado", context, scope);
	}

	/**
	 * args is padded to length 1, so a call without an event reads undefined at index 0 instead of
	 * going out of bounds. Names are resolved in the function's parent scope, the script scope,
	 * not the scope passed to the call.
	 */
	private static Object onClick(win_recientes function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = function.getParentScope();
		Object[] paddedArgs = args.length < 1 ? ScriptRuntime.padArguments(args, 1): args;

		Object e = paddedArgs[0];

		// Wraps e.rowData.id in a one-element array; for example, a row whose rowData.id is 42
		// gives [42].
		Object params = OptRuntime.newArrayLiteral(new Object[] {
			ScriptRuntime.getObjectProp(
				ScriptRuntime.getObjectProp(e, "rowData", context, parentScope),
				"id", context, parentScope
			)
		}, null, 0, context, parentScope);

		Object rpcUrl = ScriptRuntime.name(context, parentScope, "rpc_url");

		// Calls jsonrpc(rpc_url, "json_receta", params, rpc_receta_visualizar), with the scope
		// name rpc_receta_visualizar passed as the fourth argument.
		OptRuntime.callName(
			new Object[] {
				rpcUrl,
				"json_receta",
				params,
				ScriptRuntime.name(context, parentScope, "rpc_receta_visualizar")
		},
		"jsonrpc",
		context,
		parentScope);

		return Undefined.instance;
	}

	/**
	 * When Titanium.Network.online is falsy, only alconexion.show is called. Otherwise the table
	 * is added to the window, the indicator is shown with the message "Cargando..." and the list
	 * is requested. getObjectPropNoWarn reads online without a strict-mode warning if it is
	 * missing.
	 */
	private static Object cargarListado(win_recientes function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = function.getParentScope();

		if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "Network", context, parentScope), "online", context))) {
			OptRuntime.callProp0(ScriptRuntime.name(context, parentScope, "alconexion"), "show", context, parentScope);
		} else {
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
				ScriptRuntime.name(context, parentScope, "win"), "add", context, parentScope),
			ScriptRuntime.lastStoredScriptable(context),
			ScriptRuntime.name(context, parentScope, "tableview_recientes"), context, parentScope);

			OptRuntime.callProp0(ScriptRuntime.name(context, parentScope, "actInd"), "show", context, parentScope);

			ScriptRuntime.setObjectProp(ScriptRuntime.name(context, parentScope, "actInd"), "message", "Cargando...", context);

			// The request parameters are "recientes" and the string "10", not a number.
			Object params = OptRuntime.newArrayLiteral(new Object[] { "recientes", "10" }, null, 0, context, parentScope);

			OptRuntime.callName(
				new Object[] { ScriptRuntime.name(context, parentScope, "rpc_url"), "json_recetas_listado", params, ScriptRuntime.name(context, parentScope, "rpc_listado_recientes") }, "jsonrpc", context, parentScope);
		}

		return Undefined.instance;
	}

	/**
	 * The no-argument constructor gives functionId 0, the top-level script, and is the one main
	 * uses.
	 */
	public win_recientes() {
		functionId = 0;
	}

	/**
	 * Any id other than 2 goes through init1. Both init methods only call initScriptFunction with
	 * the given scope as parent.
	 */
	public win_recientes(Scriptable parent, Context context, int functionId) {
		this.functionId = functionId;

		switch (functionId) {
		case 2:
			init2(context, parent);
			break;
		default:
			init1(context, parent);
		}
	}

	private final void init1(Context context, Scriptable scope) {
		initScriptFunction(context, scope);
	}

	private final void init2(Context context, Scriptable scope) {
		initScriptFunction(context, scope);
	}

	public static void main(String[] args) {
		TiScriptRunner.main(new win_recientes(), args);
	}

	/**
	 * Outside an active top call, doTopCall sets one up and re-enters call, which then dispatches
	 * on functionId.
	 */
	public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
		Object result;

		if (!ScriptRuntime.hasTopCall(context)) {
			result = ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
		} else {
			switch (this.functionId) {
				case 1: 	result = onClick(this, context, scope, thisObj, args); break;
				case 2: 	result = cargarListado(this, context, scope, thisObj, args); break;
				default: 	result = script(this, context, scope, thisObj, args);
			}
		}

		return result;
	}

	/**
	 * Runs the function with scope as both scope and this and with null args; the script body
	 * never reads args.
	 */
	public final Object exec(Context context, Scriptable scope) {
		return call(context, scope, scope, null);
	}

	/**
	 * Only cargar_listado has a name; the script and the click handler return "".
	 */
	public String getFunctionName() {
		String retorno = "";
		switch (this.functionId) {
			case 2: 	retorno = "cargar_listado"; break;
			default: 	retorno = "";
		}
		return retorno;
	}
	/**
	 * Count of parameters plus variables: the click handler has e and params (2), cargar_listado
	 * has params (1), and the script has win, actInd, tableview_recientes and cargar_listado (4).
	 */
	public int getParamAndVarCount() {
		int retorno = 0;

		switch (this.functionId) {
			case 1:		retorno = 2; break;
			case 2:		retorno = 1; break;
			default:	retorno = 4;
		}
		return retorno;
	}

	/**
	 * Only the click handler declares a parameter, e.
	 */
	public int getParamCount() {
		int retorno = 0;

		switch (this.functionId) {
			case 1:		retorno = 1; break;
			case 2:		retorno = 0; break;
			default:	retorno = 0;
		}
		return retorno;
	}
	/**
	 * Returns false for every function and index, so no parameter or variable is reported as
	 * const.
	 */
	public boolean getParamOrVarConst(int index) {
		boolean retorno = false;

		switch (this.functionId) {
			case 1:
				switch (index) {
					case 0: break;
				}
			case 2:
					break;
			default:
				switch (index) {
					case 0:
					case 1:
					case 2:
					case 3:
				}
		}

		return retorno;
	}

	/**
	 * 0 is Context.VERSION_DEFAULT.
	 */
	public int getLanguageVersion() {
		return 0;
	}

	/**
	 * Maps an index to a name in line with getParamAndVarCount; for example, script index 2 gives
	 * tableview_recientes, and in the click handler any index other than 1 gives e.
	 */
	public String getParamOrVarName(int index) {
		String retorno = "";

		switch (this.functionId) {
			case 1:
				switch (index) {
					case 1:	retorno = "params"; break;
					default:	retorno = "e";
				}
				break;
			case 2: retorno = "params"; break;
			default:
				switch (index) {
					case 1:	retorno = "actInd"; break;
					case 2:	retorno = "tableview_recientes"; break;
					case 3:	retorno = "cargar_listado"; break;
					default:	retorno = "win";
				}
		}

		return retorno;
	}
}

/*
 * Runs a screen script and its three nested functions as one Rhino function class, and the
 * functionId field picks which body call runs: 0 for the top-level script, 1 for the table row
 * click handler, 2 for the favoritas_listado window event handler and 3 for cargar_listado. The
 * top-level body includes helper scripts, binds win, receta_idusuario, lbl_favoritas_error, actInd
 * and tableview_favoritas in the script scope, registers the two listeners and finally calls
 * cargar_listado. The nested bodies look those names up in their parent scope, so they depend on
 * the top-level body having bound them first. Each data request calls a scope-level jsonrpc
 * function with rpc_url, an endpoint name, a one-element parameter array and a callback found by
 * name.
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

/**
 * One class serves as the script and as every function object it creates; instances differ only in
 * functionId.
 */
public class win_favoritas extends NativeFunction implements Script {

	/**
	 * Click handler body: reads e.rowData.id from the event and requests json_receta for that id,
	 * with rpc_receta_visualizar as the callback; always returns undefined.
	 */
	private static Object onTableRowClick(
		win_favoritas self,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args) {

		// Names resolve against the scope the function object was created in, the script scope, so
		// rpc_url and jsonrpc are found wherever the listener is invoked from.
		Scriptable calleeScope = self.getParentScope();

		// Pads a missing event argument with undefined so funArgs[0] exists; with no event, the
		// rowData lookup on undefined throws a JavaScript TypeError.
		Object[] funArgs = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
		Object e = funArgs[0];

		Scriptable params = OptRuntime.newArrayLiteral(new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(e, "rowData", cx, calleeScope), "id", cx, calleeScope) }, null, 0, cx, calleeScope);
		OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, calleeScope, "rpc_url"), "json_receta", params, ScriptRuntime.name(cx, calleeScope, "rpc_receta_visualizar") }, "jsonrpc", cx, calleeScope);
		
		return Undefined.instance;
	}

	/**
	 * Event handler body: when online, it requests the favourites list again for the stored login
	 * id and removes the error label from the window; offline, it does nothing.
	 */
	private static Object onFavoritasListado(
		win_favoritas self,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args) {

		Scriptable calleeScope = self.getParentScope();

		// local receta_idusuario, shadows the script-level variable
		Object recetaIdUsuario = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "App", cx, calleeScope), "Properties", cx, calleeScope), "getInt", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "receta_login", cx, calleeScope);
		// Titanium.Network.online is read without an undefined-property warning and coerced by
		// JavaScript truthiness.
		if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "Network", cx, calleeScope), "online", cx))) {
			// Uses the freshly read local id, so a login saved after the script started is picked
			// up here, unlike in cargar_listado.
			Scriptable params = OptRuntime.newArrayLiteral(new Object[] { recetaIdUsuario }, null, 0, cx, calleeScope);
			OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, calleeScope, "rpc_url"), "json_recetas_favoritas", params, ScriptRuntime.name(cx, calleeScope, "rpc_listado_favoritas") }, "jsonrpc", cx, calleeScope);
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "win"), "remove", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, calleeScope, "lbl_favoritas_error"), cx, calleeScope);
		}
		
		return Undefined.instance;
	}

	/**
	 * Body of cargar_listado: offline, it only shows alconexion; online, it adds the table to the
	 * window and then either loads favourites or adds the error label.
	 */
	private static Object cargarListadoBody(
		win_favoritas self,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args) {

		Scriptable calleeScope = self.getParentScope();

		if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "Network", cx, calleeScope), "online", cx))) {
			OptRuntime.callProp0(ScriptRuntime.name(cx, calleeScope, "alconexion"), "show", cx, calleeScope);
		} else {
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "win"), "add", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, calleeScope, "tableview_favoritas"), cx, calleeScope);
			// Loose equality with zero, so an id of 0, or anything that coerces to 0, takes the
			// error-label branch; an id of 42 takes the request branch.
			if (!ScriptRuntime.eq(ScriptRuntime.name(cx, calleeScope, "receta_idusuario"), OptRuntime.zeroObj)) {
				OptRuntime.callProp0(ScriptRuntime.name(cx, calleeScope, "actInd"), "show", cx, calleeScope);
				// The indicator is shown first and its message set afterwards; nothing in this
				// body hides it again.
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, calleeScope, "actInd"), "message", "Cargando...", cx);
				Scriptable params = OptRuntime.newArrayLiteral(new Object[] { ScriptRuntime.name(cx, calleeScope, "receta_idusuario") }, null, 0, cx, calleeScope);
				OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, calleeScope, "rpc_url"), "json_recetas_favoritas", params, ScriptRuntime.name(cx, calleeScope, "rpc_listado_favoritas") }, "jsonrpc", cx, calleeScope);
			} else {
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "win"), "add", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, calleeScope, "lbl_favoritas_error"), cx, calleeScope);
			}
		}
		
		return Undefined.instance;
	}


	/**
	 * Top-level script body, reached through exec; each step binds a script variable that later
	 * steps and the nested functions read by name.
	 */
	private static Object runScript(
		win_favoritas self,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args) {

		final Scriptable calleeScope = scope;

		// Binds the script's declared top-level names into the scope before any statement runs, so
		// the names set below resolve to script variables.
		ScriptRuntime.initScript(self, thisObj, cx, calleeScope, false);

		// declare function cargar_listado
		win_favoritas cargarListado = new win_favoritas(calleeScope, cx, 3);
		// Declares cargar_listado (id 3) in the scope under its function name; the final callName0
		// finds it there.
		OptRuntime.initFunction(cargarListado, 1, calleeScope, cx);

		// SOURCING GLOBALS
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "libreria.js", cx, calleeScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "json2.js", cx, calleeScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "jsonrpc.js", cx, calleeScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "recetas.js", cx, calleeScope);

		ScriptRuntime.setName(ScriptRuntime.bind(cx, calleeScope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "UI", cx, calleeScope), "currentWindow", cx, calleeScope), cx, calleeScope, "win");
		
		// Reads the login id once; cargar_listado uses this value, while the favoritas_listado
		// handler reads it again.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, calleeScope, "receta_idusuario"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "App", cx, calleeScope), "Properties", cx, calleeScope), "getInt", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "receta_login", cx, calleeScope), cx, calleeScope, "receta_idusuario");
		
		// The label is built here but added to the window only when no user is logged in.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, calleeScope, "lbl_favoritas_error"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "UI", cx, calleeScope), "createLabel", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "text", "height", "width", "color", "textAlign" }, new Object[] { "Debe acceder con un usuario para ver sus favoritas", "auto", "auto", "#000", "center" }, new int[] {  0, 0, 0, 0, 0 }, cx, calleeScope), cx, calleeScope), cx, calleeScope, "lbl_favoritas_error");
		
		// smallSize (10) supplies both bottom and width, and largeSize (50) supplies height.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, calleeScope, "actInd"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "UI", cx, calleeScope), "createActivityIndicator", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "bottom", "height", "width", "style" }, new Object[] { smallSize, largeSize, smallSize, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "UI", cx, calleeScope), "iPhone", cx, calleeScope), "ActivityIndicatorStyle", cx, calleeScope), "PLAIN", cx, calleeScope) }, new int[] {  0, 0, 0, 0 }, cx, calleeScope), cx, calleeScope), cx, calleeScope, "actInd");
		
		// The table starts empty, gets its click listener next, and is added to the window only
		// later, by cargar_listado.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, calleeScope, "tableview_favoritas"), OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, calleeScope, "Titanium"), "UI", cx, calleeScope), "createTableView", cx, calleeScope), cx, calleeScope, "tableview_favoritas");
		
		// addEventListener("click")
		Callable tableAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "tableview_favoritas"), "addEventListener", cx, calleeScope);
		Scriptable tableThis = ScriptRuntime.lastStoredScriptable(cx);
		// Each handler is a new instance whose id chooses the body that call dispatches to; its
		// parent scope is the script scope.
		win_favoritas onClick = new win_favoritas(calleeScope, cx, 1);
		OptRuntime.call2(tableAddListener, tableThis, "click", onClick, cx, calleeScope);
		
		// addEventListener("favoritas_listado")
		Callable winAddListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "win"), "addEventListener", cx, calleeScope);
		Scriptable winThis = ScriptRuntime.lastStoredScriptable(cx);
		win_favoritas onListado = new win_favoritas(calleeScope, cx, 2);
		OptRuntime.call2(winAddListener, winThis, "favoritas_listado", onListado, cx, calleeScope);
		
		// These includes run after the variables and listeners exist and before the initial load.
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "menu.js", cx, calleeScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, calleeScope, "Titanium"), "include", cx, calleeScope), ScriptRuntime.lastStoredScriptable(cx), "conexion.js", cx, calleeScope);
		
		// Runs the initial load; its undefined result becomes the script's result.
		return OptRuntime.callName0("cargar_listado", cx, calleeScope);

	}

	public static void main(String[] args) {
		// Hands a top-level instance (id 0) to the Titanium script runner.
		TiScriptRunner.main(new win_favoritas(), args);
	}

	public win_favoritas() {
		// No scope is set here; exec supplies it when the script runs.
		this.functionId = 0;
	}

	/**
	 * Builds a nested function object: ids 3 and 2 have their own init methods and any other id
	 * uses initClick, but all three just call initScriptFunction to set the parent scope and
	 * prototype.
	 */
	public win_favoritas(Scriptable scope, Context cx, int id) {
		functionId = id;
		switch (id) {
		case 3:
			this.initCargar(cx, scope);
			break;
		case 2:
			this.initFavoritas(cx, scope);
			break;
		default:
			this.initClick(cx, scope);
			break;
		}
	}

	private final void initClick(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
		
	private final void initFavoritas(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
		
	private final void initCargar(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}
		

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Without an active top-level call, doTopCall sets one up and calls back into this method,
		// so each body runs inside one.
		if (!ScriptRuntime.hasTopCall(cx))
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);

		// Ids other than 1, 2 and 3 run the top-level script.
		switch (this.functionId) {
		case 3:
			return cargarListadoBody(this, cx, scope, thisObj, args);
		case 2:
			return onFavoritasListado(this, cx, scope, thisObj, args);
		case 1:
			return onTableRowClick(this, cx, scope, thisObj, args);
		default:
			return runScript(this, cx, scope, thisObj, args);
		}
	}

	public int getLanguageVersion() {
		return 0;
	}

	/**
	 * Only the click handler declares a parameter, e.
	 */
	public int getParamCount() {
		switch (functionId) {
		case 3:
			return 0;
		case 2:
			return 0;
		case 1:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Parameters plus locals: params for cargar_listado; receta_idusuario and params for the event
	 * handler; e and params for the click handler; six script variables for the top level.
	 */
	public int getParamAndVarCount() {
		switch (functionId) {
		case 3:
			return 1;
		case 2:
			return 2;
		case 1:
			return 2;
		default:
			return 6;
		}
	}

	/**
	 * Index 0 is win for the script, e for the click handler and receta_idusuario for the event
	 * handler, while cargar_listado answers params for every index.
	 */
	public String getParamOrVarName(int index) {
			switch (functionId) {
		case 3:
			return "params";
		case 2:
			switch (index) {
			case 1:
				return "params";
			default:
				return "receta_idusuario";
			}
		case 1:
			switch (index) {
			case 1:
				return "params";
			default:
				return "e";
			}
		default:
			switch (index) {
			case 1:
				return "receta_idusuario";
			case 2:
				return "lbl_favoritas_error";
			case 3:
				return "actInd";
			case 4:
				return "tableview_favoritas";
			case 5:
				return "cargar_listado";
			default:
				return "win";
			}
		}
	}

	/**
	 * Every path returns false, so no name is treated as const.
	 */
	public boolean getParamOrVarConst(int index) {
			switch (functionId) {
		case 3:
			switch (index) {
			case 0:
				return false;
			}
			break;
		case 2:
			switch (index) {
			case 0:
				return false;
			case 1:
				return false;
			}
			break;
		case 1:
			switch (index) {
			case 0:
				return false;
			case 1:
				return false;
			}
			break;
		case 0:
			switch (index) {
			case 0:
				return false;
			case 1:
				return false;
			case 2:
				return false;
			case 3:
				return false;
			case 4:
				return false;
			case 5:
				return false;
			}
			break;
		}		
		return false;
	}

	/**
	 * Only id 3 is named; the handlers and the script report an empty name.
	 */
	public String getFunctionName() {
		switch (functionId) {
		case 3:
			return "cargar_listado";
		case 2:
			return ""; /* anonymous */
		case 1:
			return "";
		default:
			return "";
		}
	} 

	public final Object exec(Context cx, Scriptable scope) {
		// Uses the scope as both scope and this, with null args, which the top-level body never
		// reads.
		return call(cx, scope, scope, null);
	}

	/**
	 * Boxed sizes read only by the activity indicator literal.
	 */
	private static Integer smallSize = new Integer(10);
	private static Integer largeSize = new Integer(50);
	/**
	 * Set once by a constructor; drives call's dispatch and every metadata method.
	 */
	private int functionId;

}

/*
 * Runs a Titanium window for editing a recipe's ingredient list on the Rhino JavaScript runtime.
 * One class serves as the top-level script and as seven nested functions, and functionId decides
 * which body call() runs. The script body loads the list stored under "receta_ingredientes" in app
 * properties into array_ingredientes, builds the form widgets and registers click and open
 * handlers. The handlers share state through names bound in the script scope: array_ingredientes,
 * ingrediente_editar (-1 means "add new", otherwise the index being edited) and the widgets. The
 * script body must run first, because every handler resolves those names through its parent scope.
 */
package com.allenor.todosacocinar.js;

import static org.mozilla.javascript.ScriptRuntime.add;
import static org.mozilla.javascript.ScriptRuntime.bind;
import static org.mozilla.javascript.ScriptRuntime.cmp_LT;
import static org.mozilla.javascript.ScriptRuntime.createFunctionActivation;
import static org.mozilla.javascript.ScriptRuntime.doTopCall;
import static org.mozilla.javascript.ScriptRuntime.emptyArgs;
import static org.mozilla.javascript.ScriptRuntime.enterActivationFunction;
import static org.mozilla.javascript.ScriptRuntime.eq;
import static org.mozilla.javascript.ScriptRuntime.exitActivationFunction;
import static org.mozilla.javascript.ScriptRuntime.getObjectElem;
import static org.mozilla.javascript.ScriptRuntime.getObjectProp;
import static org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis;
import static org.mozilla.javascript.ScriptRuntime.hasTopCall;
import static org.mozilla.javascript.ScriptRuntime.initScript;
import static org.mozilla.javascript.ScriptRuntime.lastStoredScriptable;
import static org.mozilla.javascript.ScriptRuntime.name;
import static org.mozilla.javascript.ScriptRuntime.nameIncrDecr;
import static org.mozilla.javascript.ScriptRuntime.newObjectLiteral;
import static org.mozilla.javascript.ScriptRuntime.padArguments;
import static org.mozilla.javascript.ScriptRuntime.setName;
import static org.mozilla.javascript.ScriptRuntime.setObjectElem;
import static org.mozilla.javascript.ScriptRuntime.setObjectProp;
import static org.mozilla.javascript.ScriptRuntime.toBoolean;
import static org.mozilla.javascript.optimizer.OptRuntime.call1;
import static org.mozilla.javascript.optimizer.OptRuntime.call2;
import static org.mozilla.javascript.optimizer.OptRuntime.callName;
import static org.mozilla.javascript.optimizer.OptRuntime.callName0;
import static org.mozilla.javascript.optimizer.OptRuntime.callProp0;
import static org.mozilla.javascript.optimizer.OptRuntime.initFunction;
import static org.mozilla.javascript.optimizer.OptRuntime.minusOneObj;
import static org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral;
import static org.mozilla.javascript.optimizer.OptRuntime.oneObj;
import static org.mozilla.javascript.optimizer.OptRuntime.zeroObj;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * One Rhino function class whose instances differ only in functionId. Instance 0 is the runnable
 * script, and instances 1 to 7 are the handler and helper bodies the script creates with its own
 * scope as parent.
 */
public class win_ingredientes extends NativeFunction implements Script
{
	/**
	 * Set once in a constructor: 0 selects the script body and 1 to 7 select the nested bodies.
	 * call() and every metadata getter below switch on it.
	 */
	private int functionId;

	/**
	 * Script body. It declares the script's variables, creates the two named helpers, builds and
	 * lays out the widgets, and wires handlers. It returns the value of the final addEventListener
	 * call.
	 */
	private static Object runScript(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		// Declares the script's variables in scope, the fifteen names listed by getParamOrVarName
		// for id 0. This lets the later bind calls find them there instead of creating globals.
		initScript(function, thisObj, cx, scope, false);
		// Creates the two named helpers first so that any handler can call them by name.
		// initFunction registers each one under its getFunctionName value
		// ("actualizar_ingredientes" for id 4, "ingredientes_cargar" for id 5).
		win_ingredientes actualizarIngredientesFn = new win_ingredientes(scope, cx, 4);
		initFunction(actualizarIngredientesFn, 1, scope, cx);
		win_ingredientes ingredientesCargarFn = new win_ingredientes(scope, cx, 5);
		initFunction(ingredientesCargarFn, 1, scope, cx);
		// Stays undefined unless the body reaches the last statement, whose addEventListener
		// result becomes the script's return value.
		Object result = Undefined.instance;
		{
			// Each call pairs getPropFunctionAndThis with lastStoredScriptable. The second call
			// reads the 'this' stored by the first, so it must come right after it in argument
			// order. CFG_APP_NAME and notificacion are not bound in this class and are resolved by
			// name at run time.
			call1(getPropFunctionAndThis(name(cx, scope, "Titanium"), "include", cx, scope), lastStoredScriptable(cx), "libreria.js", cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "Titanium"), "include", cx, scope), lastStoredScriptable(cx), "json2.js", cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "Titanium"), "include", cx, scope), lastStoredScriptable(cx), "jsonrpc.js", cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "Titanium"), "include", cx, scope), lastStoredScriptable(cx), "recetas.js", cx, scope);
			// win is the window this script runs in. Every widget is added to it, and its "open"
			// event triggers the first render of the list.
			setName(bind(cx, scope, "win"), getObjectProp(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "setTitle", cx, scope), lastStoredScriptable(cx), add(name(cx, scope, "CFG_APP_NAME"), "Ingredientes"), cx, scope);
			// A falsy getList result, such as nothing stored yet, gives an empty array. Otherwise
			// the stored list is fetched a second time and bound. Each element is an object with
			// nombre, medida and cantidad.
			if (!toBoolean(call1(getPropFunctionAndThis(getObjectProp(getObjectProp(name(cx, scope, "Titanium"), "App", cx, scope), "Properties", cx, scope), "getList", cx, scope), lastStoredScriptable(cx), "receta_ingredientes", cx, scope)))
				setName(bind(cx, scope, "array_ingredientes"), newArrayLiteral(emptyArgs, null, 0, cx, scope), cx, scope, "array_ingredientes");
			else
				setName(bind(cx, scope, "array_ingredientes"), call1(getPropFunctionAndThis(getObjectProp(getObjectProp(name(cx, scope, "Titanium"), "App", cx, scope), "Properties", cx, scope), "getList", cx, scope), lastStoredScriptable(cx), "receta_ingredientes", cx, scope), cx, scope, "array_ingredientes");
			// -1 is the "adding a new ingredient" marker. guardarIngrediente appends while it
			// holds -1, and otherwise overwrites the element at that index.
			setName(bind(cx, scope, "ingrediente_editar"), minusOneObj, cx, scope, "ingrediente_editar");
			// The widgets are laid out top to bottom with the constants below: name label at 5,
			// name field at 35, measure label at 60, measure field at 95, quantity label at 125
			// and quantity field at 160.
			setName(bind(cx, scope, "lbl_nombre"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "text", "height", "width", "top", "color" }, new Object[] { "nombre", ROW_HEIGHT, FULL_WIDTH, TOP_LBL_NOMBRE, "#000" }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "lbl_nombre");
			setName(bind(cx, scope, "txt_nombre"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createTextField", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "height", "width", "top", "hintText" }, new Object[] { ROW_HEIGHT, FULL_WIDTH, TOP_TXT_NOMBRE, "patatas" }, new int[] { 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "txt_nombre");
			setName(bind(cx, scope, "lbl_medida"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "text", "height", "width", "top", "color" }, new Object[] { "medida", LBL_MEDIDA_HEIGHT, FULL_WIDTH, TOP_LBL_MEDIDA, "#000" }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "lbl_medida");
			setName(bind(cx, scope, "txt_medida"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createTextField", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "height", "width", "top", "hintText" }, new Object[] { ROW_HEIGHT, FULL_WIDTH, TOP_TXT_MEDIDA, "kg" }, new int[] { 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "txt_medida");
			setName(bind(cx, scope, "lbl_cantidad"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "text", "height", "width", "top", "color" }, new Object[] { "cantidad", ROW_HEIGHT, FULL_WIDTH, TOP_LBL_CANTIDAD, "#000" }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "lbl_cantidad");
			// The quantity field asks for a numbers-and-punctuation keyboard so values like 2 or
			// 1.5 can be typed.
			setName(bind(cx, scope, "txt_cantidad"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createTextField", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "height", "width", "top", "hintText", "keyboardType" }, new Object[] { ROW_HEIGHT, FULL_WIDTH, TOP_TXT_CANTIDAD, "2", getObjectProp(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "KEYBOARD_NUMBERS_PUNCTUATION", cx, scope) }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "txt_cantidad");
			setName(bind(cx, scope, "btn_nueva"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createButton", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "title", "height", "width", "left", "top" }, new Object[] { "nuevo", ROW_HEIGHT, BUTTON_WIDTH, BUTTON_LEFT, BUTTON_TOP }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "btn_nueva");
			// The save button starts in "añadir" mode. guardarIngrediente and
			// seleccionarIngrediente switch it to "actualizar", and resetEditor switches it back.
			setName(bind(cx, scope, "btn_grabar"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createButton", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "title", "height", "width", "left", "top" }, new Object[] { "a\u00f1adir", ROW_HEIGHT, BUTTON_WIDTH, BUTTON_GRABAR_LEFT, BUTTON_TOP }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "btn_grabar");
			{
				// The listener function and its 'this' are captured before the handler is built,
				// so that building the handler cannot disturb the stored 'this'.
				Callable addListener = getPropFunctionAndThis(name(cx, scope, "btn_nueva"), "addEventListener", cx, scope);
				Scriptable listenerThis = lastStoredScriptable(cx);
				// Every handler's parent scope is the script scope, so it reads and writes the same
				// shared variables.
				win_ingredientes clickHandler = new win_ingredientes(scope, cx, 1);
				// Handler id 1 (resetEditor) runs when "nuevo" is clicked.
				call2(addListener, listenerThis, "click", clickHandler, cx, scope);
			}
			{
				Callable addListener = getPropFunctionAndThis(name(cx, scope, "btn_grabar"), "addEventListener", cx, scope);
				Scriptable listenerThis = lastStoredScriptable(cx);
				// Handler id 2 (guardarIngrediente) runs when the save button is clicked.
				win_ingredientes clickHandler = new win_ingredientes(scope, cx, 2);
				call2(addListener, listenerThis, "click", clickHandler, cx, scope);
			}
			setName(bind(cx, scope, "btn_editar_ingredientes"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Titanium"), "UI", cx, scope), "createButton", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "title", "height", "width", "left", "top" }, new Object[] { "editar ingredientes", ROW_HEIGHT, FULL_WIDTH, BUTTON_LEFT, TOP_BTN_EDITAR }, new int[] { 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "btn_editar_ingredientes");
			{
				Callable addListener = getPropFunctionAndThis(name(cx, scope, "btn_editar_ingredientes"), "addEventListener", cx, scope);
				Scriptable listenerThis = lastStoredScriptable(cx);
				// Handler id 3 (recargarIngredientes) opens the ingredient picker dialog.
				win_ingredientes clickHandler = new win_ingredientes(scope, cx, 3);
				call2(addListener, listenerThis, "click", clickHandler, cx, scope);
			}
			// This web view shows the rendered list. Its html is only ever set by
			// actualizarIngredientes.
			setName(bind(cx, scope, "txt_ingredientes"), call1(getPropFunctionAndThis(getObjectProp(name(cx, scope, "Ti"), "UI", cx, scope), "createWebView", cx, scope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "height", "width", "top", "backgroundColor" }, new Object[] { "110", "300", TOP_WEBVIEW, "#FFD761" }, new int[] { 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "txt_ingredientes");
			// The widgets are added to the window in this order after all of them exist, so the
			// handlers above can already refer to them.
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "lbl_nombre"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "txt_nombre"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "lbl_medida"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "txt_medida"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "lbl_cantidad"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "txt_cantidad"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "btn_nueva"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "btn_grabar"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "txt_ingredientes"), cx, scope);
			call1(getPropFunctionAndThis(name(cx, scope, "win"), "add", cx, scope), lastStoredScriptable(cx), name(cx, scope, "btn_editar_ingredientes"), cx, scope);
			Callable addOpenListener = getPropFunctionAndThis(name(cx, scope, "win"), "addEventListener", cx, scope);
			Scriptable openListenerThis = lastStoredScriptable(cx);
			// Handler id 7 (reiniciarFormulario) runs on window "open". This is where the list is
			// first rendered, because the script body itself never calls actualizar_ingredientes.
			win_ingredientes openHandler = new win_ingredientes(scope, cx, 7);
			result = call2(addOpenListener, openListenerThis, "open", openHandler, cx, scope);
		}
		return result;
	}

	/**
	 * Returns the form to add mode. It sets the edit index back to -1, restores the "añadir" title
	 * and clears the three fields, so the next save appends a new element.
	 */
	private static Object resetEditor(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		setName(bind(cx, parentScope, "ingrediente_editar"), minusOneObj, cx, parentScope, "ingrediente_editar");
		setObjectProp(name(cx, parentScope, "btn_grabar"), "title", "a\u00f1adir", cx);
		setObjectProp(name(cx, parentScope, "txt_nombre"), "value", "", cx);
		setObjectProp(name(cx, parentScope, "txt_medida"), "value", "", cx);
		setObjectProp(name(cx, parentScope, "txt_cantidad"), "value", "", cx);
		return Undefined.instance;
	}

	/**
	 * Saves the form. If any of the three fields is empty, it only shows a notice. Otherwise it
	 * updates or appends an element, persists the whole array and re-renders the list.
	 */
	private static Object guardarIngrediente(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		// The check uses loose equality with "", so a field counts as missing only when its value
		// compares equal to the empty string.
		if (eq(getObjectProp(name(cx, parentScope, "txt_nombre"), "value", cx, parentScope), "") || eq(getObjectProp(name(cx, parentScope, "txt_medida"), "value", cx, parentScope), "") || eq(getObjectProp(name(cx, parentScope, "txt_cantidad"), "value", cx, parentScope), ""))
		{
			callName(new Object[] { "Debe rellenar todos los campos" }, "notificacion", cx, parentScope);
		}
		else
		{
			// Any value other than -1 is treated as the index of the element being edited.
			if (!eq(name(cx, parentScope, "ingrediente_editar"), minusOneObj))
			{
				// The old element at ingrediente_editar is replaced by a fresh object built from
				// the current field values, so the array length does not change.
				setObjectElem(name(cx, parentScope, "array_ingredientes"), name(cx, parentScope, "ingrediente_editar"), newObjectLiteral(new Object[] { "nombre", "medida", "cantidad" }, new Object[] { getObjectProp(name(cx, parentScope, "txt_nombre"), "value", cx, parentScope), getObjectProp(name(cx, parentScope, "txt_medida"), "value", cx, parentScope), getObjectProp(name(cx, parentScope, "txt_cantidad"), "value", cx, parentScope) }, new int[] { 0, 0, 0 }, cx, parentScope), cx);
				callName(new Object[] { "ingrediente actualizado con \u00e9xito" }, "notificacion", cx, parentScope);
			}
			else
			{
				// The index is taken before the push, so it equals the new element's position. For
				// example, with 3 elements it becomes 3, and the next save overwrites index 3
				// instead of appending again.
				setName(bind(cx, parentScope, "ingrediente_editar"), getObjectProp(name(cx, parentScope, "array_ingredientes"), "length", cx, parentScope), cx, parentScope, "ingrediente_editar");
				call1(getPropFunctionAndThis(name(cx, parentScope, "array_ingredientes"), "push", cx, parentScope), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "nombre", "medida", "cantidad" }, new Object[] { getObjectProp(name(cx, parentScope, "txt_nombre"), "value", cx, parentScope), getObjectProp(name(cx, parentScope, "txt_medida"), "value", cx, parentScope), getObjectProp(name(cx, parentScope, "txt_cantidad"), "value", cx, parentScope) }, new int[] { 0, 0, 0 }, cx, parentScope), cx, parentScope);
				// After appending, the form stays bound to the new element, and the button title
				// reflects that further saves will update it.
				setObjectProp(name(cx, parentScope, "btn_grabar"), "title", "actualizar", cx);
				callName(new Object[] { "ingrediente a\u00f1adido con \u00e9xito" }, "notificacion", cx, parentScope);
			}
			// The whole array is written back under the same key that the script body and
			// actualizarIngredientes read, so the stored list always matches the in-memory list
			// after a save.
			call2(getPropFunctionAndThis(getObjectProp(getObjectProp(name(cx, parentScope, "Titanium"), "App", cx, parentScope), "Properties", cx, parentScope), "setList", cx, parentScope), lastStoredScriptable(cx), "receta_ingredientes", name(cx, parentScope, "array_ingredientes"), cx, parentScope);
			// Re-renders through the named helper, which reloads the array from properties before
			// building the HTML.
			callName0("actualizar_ingredientes", cx, parentScope);
		}
		return Undefined.instance;
	}

	/**
	 * Click handler for "editar ingredientes". It looks up ingredientes_cargar by name in the
	 * script scope at click time and calls it.
	 */
	private static Object recargarIngredientes(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		{
			callName0("ingredientes_cargar", cx, parentScope);
		}
		return Undefined.instance;
	}

	/**
	 * Reloads array_ingredientes from app properties, using an empty array if nothing is stored.
	 * It then builds one HTML line per element and writes the result to the web view. It has no
	 * activation of its own, so i and listado_ingredientes are shared script-scope names.
	 */
	private static Object actualizarIngredientes(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		if (!toBoolean(call1(getPropFunctionAndThis(getObjectProp(getObjectProp(name(cx, parentScope, "Titanium"), "App", cx, parentScope), "Properties", cx, parentScope), "getList", cx, parentScope), lastStoredScriptable(cx), "receta_ingredientes", cx, parentScope)))
			setName(bind(cx, parentScope, "array_ingredientes"), newArrayLiteral(emptyArgs, null, 0, cx, parentScope), cx, parentScope, "array_ingredientes");
		else
			setName(bind(cx, parentScope, "array_ingredientes"), call1(getPropFunctionAndThis(getObjectProp(getObjectProp(name(cx, parentScope, "Titanium"), "App", cx, parentScope), "Properties", cx, parentScope), "getList", cx, parentScope), lastStoredScriptable(cx), "receta_ingredientes", cx, parentScope), cx, parentScope, "array_ingredientes");
		// The accumulator must be reset on every render, because it lives in the shared scope and
		// would otherwise still hold the previous render's text.
		setName(bind(cx, parentScope, "listado_ingredientes"), "", cx, parentScope, "listado_ingredientes");
		setName(bind(cx, parentScope, "i"), zeroObj, cx, parentScope, "i");
		// The length is re-read on every pass. The loop ends immediately for an empty array, and
		// the web view then gets an empty body.
		while (cmp_LT(name(cx, parentScope, "i"), getObjectProp(name(cx, parentScope, "array_ingredientes"), "length", cx, parentScope)))
		{
			// Appends "cantidad medida de nombre<br />". For example, cantidad "2", medida "kg"
			// and nombre "patatas" give "2 kg de patatas<br />".
			setName(bind(cx, parentScope, "listado_ingredientes"), add(name(cx, parentScope, "listado_ingredientes"), add(add(add(add(add(getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), name(cx, parentScope, "i"), cx, parentScope), "cantidad", cx, parentScope), " "), getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), name(cx, parentScope, "i"), cx, parentScope), "medida", cx, parentScope), cx), " de "), getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), name(cx, parentScope, "i"), cx, parentScope), "nombre", cx, parentScope), cx), "<br />"), cx), cx, parentScope, "listado_ingredientes");
			// Advances i by one after each element.
			nameIncrDecr(parentScope, "i", cx, 2);
		}
		// Wraps the accumulated lines in a minimal HTML page with a 12px font before assigning it
		// to the web view's html property.
		setObjectProp(name(cx, parentScope, "txt_ingredientes"), "html", add((Object) add("<html><body style=\"font-size: 12px;\">", name(cx, parentScope, "listado_ingredientes")), "</body></html>"), cx);
		return Undefined.instance;
	}

	/**
	 * Builds and shows an option dialog listing every ingredient. It runs in its own activation
	 * scope, whose parent is the script scope, and that activation is entered here and left in the
	 * finally block.
	 */
	private static Object ingredientesCargar(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		// Only data and dialog_ingredientes are declared in this activation. i and
		// listado_ingredientes are resolved through the scope chain, so they are not local to this
		// call.
		final Scriptable activation = createFunctionActivation(function, function.getParentScope(), args);
		enterActivationFunction(cx, activation);
		try
		{
			// data holds one label per ingredient in the same "cantidad medida de nombre" form as
			// the web view, without the <br /> separator, so option positions match array indexes.
			setName(bind(cx, activation, "data"), newArrayLiteral(emptyArgs, null, 0, cx, activation), cx, activation, "data");
			setName(bind(cx, activation, "listado_ingredientes"), "", cx, activation, "listado_ingredientes");
			setName(bind(cx, activation, "i"), zeroObj, cx, activation, "i");
			// This reads the array_ingredientes already in scope, as last set by the script body
			// or actualizarIngredientes. It does not re-read properties.
			while (cmp_LT(name(cx, activation, "i"), getObjectProp(name(cx, activation, "array_ingredientes"), "length", cx, activation)))
			{
				call1(getPropFunctionAndThis(name(cx, activation, "data"), "push", cx, activation), lastStoredScriptable(cx), add(add(add(add(getObjectProp(getObjectElem(name(cx, activation, "array_ingredientes"), name(cx, activation, "i"), cx, activation), "cantidad", cx, activation), " "), getObjectProp(getObjectElem(name(cx, activation, "array_ingredientes"), name(cx, activation, "i"), cx, activation), "medida", cx, activation), cx), " de "), getObjectProp(getObjectElem(name(cx, activation, "array_ingredientes"), name(cx, activation, "i"), cx, activation), "nombre", cx, activation), cx), cx, activation);
				nameIncrDecr(activation, "i", cx, 2);
			}
			// The options are the labels in data. The cancel property is 1 and the destructive
			// property is DESTRUCTIVE_INDEX, both positions within that same options array.
			setName(bind(cx, activation, "dialog_ingredientes"), call1(getPropFunctionAndThis(getObjectProp(name(cx, activation, "Titanium"), "UI", cx, activation), "createOptionDialog", cx, activation), lastStoredScriptable(cx), newObjectLiteral(new Object[] { "options", "destructive", "cancel", "title" }, new Object[] { name(cx, activation, "data"), DESTRUCTIVE_INDEX, oneObj, "editar ingrediente" }, new int[] { 0, 0, 0, 0 }, cx, activation), cx, activation), cx, activation, "dialog_ingredientes");
			{
				Callable addListener = getPropFunctionAndThis(name(cx, activation, "dialog_ingredientes"), "addEventListener", cx, activation);
				Scriptable listenerThis = lastStoredScriptable(cx);
				// The handler's parent scope is this activation, so it can see data and
				// dialog_ingredientes.
				win_ingredientes clickHandler = new win_ingredientes(activation, cx, 6);
				// Handler id 6 (seleccionarIngrediente) receives the click event as its parameter
				// e.
				call2(addListener, listenerThis, "click", clickHandler, cx, activation);
			}
			// show is called only after the click listener is attached.
			callProp0(name(cx, activation, "dialog_ingredientes"), "show", cx, activation);
			return Undefined.instance;
		}
		finally
		{
			// Leaving the activation in finally keeps Rhino's activation stack balanced even when
			// a step above throws.
			exitActivationFunction(cx);
		}
	}

	/**
	 * Dialog click handler. It loads the chosen element into the three fields and switches the
	 * form to update mode, so the next save overwrites that element.
	 */
	private static Object seleccionarIngrediente(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		// With no arguments, padArguments supplies undefined for e, keeping the parameter count at
		// one as declared by getParamCount.
		Object e = (args.length < 1 ? padArguments(args, 1) : args)[0];
		{
			// The two debug lines log the selected index and the current array length.
			call1(getPropFunctionAndThis(getObjectProp(name(cx, parentScope, "Titanium"), "API", cx, parentScope), "debug", cx, parentScope), lastStoredScriptable(cx), add("Prueba: ", getObjectProp(e, "index", cx, parentScope)), cx, parentScope);
			call1(getPropFunctionAndThis(getObjectProp(name(cx, parentScope, "Titanium"), "API", cx, parentScope), "debug", cx, parentScope), lastStoredScriptable(cx), add("Prueba: ", getObjectProp(name(cx, parentScope, "array_ingredientes"), "length", cx, parentScope)), cx, parentScope);
			if (toBoolean(name(cx, parentScope, "array_ingredientes")))
			{
				Object length = getObjectProp(name(cx, parentScope, "array_ingredientes"), "length", cx, parentScope);
				// The form is only filled when the array has at least one element. With an empty
				// array the click changes nothing.
				if (cmp_LT(zeroObj, length))
				{
					setObjectProp(name(cx, parentScope, "btn_grabar"), "title", "actualizar", cx);
					// The selected option index is used directly as the array index. This works
					// because data was built in array order.
					setName(bind(cx, parentScope, "ingrediente_editar"), getObjectProp(e, "index", cx, parentScope), cx, parentScope, "ingrediente_editar");
					setObjectProp(name(cx, parentScope, "txt_nombre"), "value", getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), getObjectProp(e, "index", cx, parentScope), cx, parentScope), "nombre", cx, parentScope), cx);
					setObjectProp(name(cx, parentScope, "txt_medida"), "value", getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), getObjectProp(e, "index", cx, parentScope), cx, parentScope), "medida", cx, parentScope), cx);
					setObjectProp(name(cx, parentScope, "txt_cantidad"), "value", getObjectProp(getObjectElem(name(cx, parentScope, "array_ingredientes"), getObjectProp(e, "index", cx, parentScope), cx, parentScope), "cantidad", cx, parentScope), cx);
				}
			}
			return Undefined.instance;
		}
	}

	/**
	 * Window-open handler. It renders the stored list and clears the three input fields.
	 */
	private static Object reiniciarFormulario(win_ingredientes function, final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		final Scriptable parentScope = function.getParentScope();
		{
			callName0("actualizar_ingredientes", cx, parentScope);
			setObjectProp(name(cx, parentScope, "txt_nombre"), "value", "", cx);
			setObjectProp(name(cx, parentScope, "txt_medida"), "value", "", cx);
			setObjectProp(name(cx, parentScope, "txt_cantidad"), "value", "", cx);
			return Undefined.instance;
		}
	}

	/**
	 * Constructor for the top-level script used by main. It leaves functionId at 0 and does not
	 * call initScriptFunction, because runScript sets up its scope through initScript.
	 */
	public win_ingredientes()
	{
		functionId = 0;
	}

	/**
	 * Constructor for nested bodies. Every init method calls initScriptFunction with the given
	 * scope, and that scope becomes the parent scope the body reads through getParentScope.
	 * Unknown ids take the id 1 setup.
	 */
	public win_ingredientes(Scriptable scope, Context cx, int id)
	{
		functionId = id;
		switch (id)
		{
			case 1:
			default:
				init1(cx, scope);
				break;
			case 2:
				init2(cx, scope);
				break;
			case 3:
				init3(cx, scope);
				break;
			case 4:
				init4(cx, scope);
				break;
			case 5:
				init5(cx, scope);
				break;
			case 6:
				init6(cx, scope);
				break;
			case 7:
				init7(cx, scope);
				break;
		}
	}

	private final void init1(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init2(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init3(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init4(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init5(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init6(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void init7(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	/**
	 * Entry point that hands a script instance to Titanium's script runner.
	 */
	public static void main(final String[] args)
	{
		TiScriptRunner.main(new win_ingredientes(), args);
	}

	// Dispatches to the compiled body selected by functionId; the script body is the fallback.
	@Override
	public final Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args)
	{
		// On the first entry into Rhino code, doTopCall sets up the top-level call and calls back
		// into this method. On that second pass hasTopCall is true and dispatch proceeds.
		if (!hasTopCall(cx))
		{
			return doTopCall(this, cx, scope, thisObj, args);
		}
		switch (functionId)
		{
			case 0:
			default:
				return runScript(this, cx, scope, thisObj, args);
			case 1:
				return resetEditor(this, cx, scope, thisObj, args);
			case 2:
				return guardarIngrediente(this, cx, scope, thisObj, args);
			case 3:
				return recargarIngredientes(this, cx, scope, thisObj, args);
			case 4:
				return actualizarIngredientes(this, cx, scope, thisObj, args);
			case 5:
				return ingredientesCargar(this, cx, scope, thisObj, args);
			case 6:
				return seleccionarIngrediente(this, cx, scope, thisObj, args);
			case 7:
				return reiniciarFormulario(this, cx, scope, thisObj, args);
		}
	}

	@Override
	public final Object exec(final Context cx, final Scriptable scope)
	{
		// Runs the instance as a script with the scope as both scope and 'this' and no arguments.
		// On an id 0 instance, runScript never reads args.
		return call(cx, scope, scope, null);
	}

	/**
	 * Only ids 4 and 5 have names, and these are the names their initFunction registration binds
	 * in the script scope and that callName0 looks up. The other bodies are anonymous.
	 */
	@Override
	public String getFunctionName()
	{
		switch (functionId)
		{
			case 0:
			default:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return "";
			case 4:
				return "actualizar_ingredientes";
			case 5:
				return "ingredientes_cargar";
			case 6:
				return "";
			case 7:
				return "";
		}
	}

	@Override
	public int getLanguageVersion()
	{
		return 0;
	}

	/**
	 * These counts must match getParamOrVarName: fifteen script variables, two locals for id 5
	 * (data, dialog_ingredientes), the single parameter e for id 6, and none for the rest.
	 */
	@Override
	public int getParamAndVarCount()
	{
		switch (functionId)
		{
			case 0:
			default:
				return 15;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 0;
			case 4:
				return 0;
			case 5:
				return 2;
			case 6:
				return 1;
			case 7:
				return 0;
		}
	}

	/**
	 * Only id 6 takes a parameter. Every other body, and any unknown id, reports zero.
	 */
	@Override
	public int getParamCount()
	{
		switch (functionId)
		{
			case 0:
				return 0;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 0;
			case 4:
				return 0;
			case 5:
				return 0;
			case 6:
				return 1;
			case 7:
				return 0;
		}
		return 0;
	}

	/**
	 * Reports every declared parameter and variable as non-constant. Id 0 falls through into the
	 * break and then to the final return, so each path returns false.
	 */
	@Override
	public boolean getParamOrVarConst(int index)
	{
		switch (functionId)
		{
			case 0:
				switch (index)
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
						return false;
				}
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
				break;
			case 5:
				switch (index)
				{
					case 0:
					case 1:
						return false;
				}
		}
		return false;
	}

	/**
	 * Maps a slot index to its declared name for the current body. An out-of-range index on id 0
	 * or id 5 falls back to slot 0's name, and bodies without variables return null.
	 */
	@Override
	public String getParamOrVarName(int index)
	{
		switch (functionId)
		{
			case 0:
			default:
				switch (index)
				{
					case 0:
					default:
						return "win";
					case 1:
						return "array_ingredientes";
					case 2:
						return "ingrediente_editar";
					case 3:
						return "lbl_nombre";
					case 4:
						return "txt_nombre";
					case 5:
						return "lbl_medida";
					case 6:
						return "txt_medida";
					case 7:
						return "lbl_cantidad";
					case 8:
						return "txt_cantidad";
					case 9:
						return "btn_nueva";
					case 10:
						return "btn_grabar";
					case 11:
						return "btn_editar_ingredientes";
					case 12:
						return "actualizar_ingredientes";
					case 13:
						return "txt_ingredientes";
					case 14:
						return "ingredientes_cargar";
				}
			case 1:
				return null;
			case 2:
				return null;
			case 3:
				return null;
			case 4:
				return null;
			case 5:
				switch (index)
				{
					case 0:
					default:
						return "data";
					case 1:
						return "dialog_ingredientes";
				}
			case 6:
				return "e";
			case 7:
				return null;
		}
	}

	/**
	 * Layout values passed straight to Titanium view properties. The field rows use ROW_HEIGHT 40
	 * and FULL_WIDTH 300, and the two buttons are 150 wide at left 10 and 160, both at top 210.
	 */
	private static final java.lang.Integer ROW_HEIGHT = Integer.valueOf(40);
	private static final java.lang.Integer FULL_WIDTH = Integer.valueOf(300);
	private static final java.lang.Integer TOP_LBL_NOMBRE = Integer.valueOf(5);
	private static final java.lang.Integer TOP_TXT_NOMBRE = Integer.valueOf(35);
	private static final java.lang.Integer LBL_MEDIDA_HEIGHT = Integer.valueOf(50);
	private static final java.lang.Integer TOP_LBL_MEDIDA = Integer.valueOf(60);
	private static final java.lang.Integer TOP_TXT_MEDIDA = Integer.valueOf(95);
	private static final java.lang.Integer TOP_LBL_CANTIDAD = Integer.valueOf(125);
	private static final java.lang.Integer TOP_TXT_CANTIDAD = Integer.valueOf(160);
	private static final java.lang.Integer BUTTON_WIDTH = Integer.valueOf(150);
	private static final java.lang.Integer BUTTON_LEFT = Integer.valueOf(10);
	private static final java.lang.Integer BUTTON_GRABAR_LEFT = Integer.valueOf(160);
	private static final java.lang.Integer BUTTON_TOP = Integer.valueOf(210);
	private static final java.lang.Integer TOP_BTN_EDITAR = Integer.valueOf(380);
	private static final java.lang.Integer TOP_WEBVIEW = Integer.valueOf(260);
	/**
	 * Passed as the option dialog's destructive property.
	 */
	private static final java.lang.Integer DESTRUCTIVE_INDEX = Integer.valueOf(2);
}

/*
 * Builds the Android options menu for a recipe window from Titanium script code compiled for
 * Rhino. One class stands for the top-level script and each of its nested JavaScript functions,
 * and functionId picks which one an instance is. Running the script (id 0) stores the current
 * activity and window as globals and sets onCreateOptionsMenu to function 1, which adds Editar and
 * Borrar items with click handlers 2 and 3. Editar opens win_receta.js for the same receta_id;
 * Borrar asks for confirmation, and on confirm handler 4 deletes the recipe, fires a refresh event
 * and schedules handler 5 to close the window.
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

public class menu_receta extends NativeFunction implements Script
{
	/**
	 * Passed to setTimeout as the delay before the window closes after a delete: 1700
	 * milliseconds.
	 */
	private static Integer timeoutDelay = 1700;
	/**
	 * Selects both the body that call runs and the answers the metadata methods give: 0 is the
	 * script, 1 to 5 are its nested functions.
	 */
	private int functionId;
	
	private static Object runScript(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		// Declares the script's variables activity and win in scope before the body assigns them.
		ScriptRuntime.initScript(function,thisObj,cx,scope,false);

		// Ti and Titanium are looked up as separate names; this body reads Ti.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "activity"),ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Android", cx, scope), "currentActivity", cx, scope),cx, scope, "activity");
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"),ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope),cx, scope, "win");
		
		Object activity = ScriptRuntime.name(cx, scope, "activity");
		// The menu builder gets the top-level scope as its parent, so its lookups of Titanium and
		// win resolve there.
		menu_receta optionsMenu = new menu_receta(scope, cx, 1);
		Object result = ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", optionsMenu, cx);
		
		return result;
	}

	private static Object buildOptionsMenu(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		Object result;

		// The activation object holds the parameter e and the variables menu and menu_editar,
		// chained to the scope the function was created in.
		scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);

		// Paired with exitActivationFunction in finally, so the context's activation stack is
		// restored even if a Titanium call throws.
		ScriptRuntime.enterActivationFunction(cx, scope);
		try
		{
			ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menu"),ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "e"), "menu", cx, scope),cx, scope, "menu");
			// lastStoredScriptable returns the this object saved by the getPropFunctionAndThis
			// just before it, so it must be read before any other such lookup. Java evaluates the
			// arguments left to right, which keeps that order.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menu_editar"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[] { "title" }, new Object[] { "Editar" },new int[] { 0 }, cx, scope), cx, scope),cx, scope, "menu_editar");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu_editar"), "setIcon", cx, scope), ScriptRuntime.lastStoredScriptable(cx),"images/menu_edit.png", cx, scope);
			
			Callable addEditarListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu_editar"), "addEventListener", cx, scope);
			Scriptable editarThis = ScriptRuntime.lastStoredScriptable(cx);
			menu_receta editarHandler = new menu_receta(scope, cx, 2);
			OptRuntime.call2(addEditarListener, editarThis, "click", editarHandler, cx, scope);
			
			// Reuses the name menu_editar for the Borrar item. The Editar listener was already
			// attached to the first item, so overwriting the variable leaves it in place.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menu_editar"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[] { "title" }, new Object[] { "Borrar" },new int[] { 0 }, cx, scope), cx, scope),cx, scope, "menu_editar");
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu_editar"), "setIcon", cx, scope), ScriptRuntime.lastStoredScriptable(cx),"images/menu_delete.png", cx, scope);

			Callable addBorrarListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "menu_editar"), "addEventListener", cx, scope);
			Scriptable borrarThis = ScriptRuntime.lastStoredScriptable(cx);
			menu_receta borrarHandler = new menu_receta(scope, cx, 3);
			OptRuntime.call2(addBorrarListener, borrarThis, "click", borrarHandler, cx, scope);
			
			result = Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
		return result;
	}

	/**
	 * Creates no activation and looks names up in its parent scope, the activation of function 1,
	 * which chains to the top level for Titanium and win.
	 */
	private static Object openEditarReceta(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		Scriptable parentScope = function.getParentScope();

		// receta_id_editar carries the current window's receta_id into the new window.
		Object win_receta_editar = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "UI", cx, parentScope), "createWindow", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[] { "title",
						"backgroundColor",
						"url",
						"receta_id_editar" }, new Object[] { "Editar Receta",
						"#FFD761",
						"win_receta.js",
						ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "receta_id", cx, parentScope) },new int[] { 0,
						0,
						0,
						0 }, cx, parentScope), cx, parentScope);
		OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "tab", cx, parentScope), "open", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),win_receta_editar, cx, parentScope);
		
		// The current window is closed only after the edit window has been opened in its tab.
		OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "win"), "close", cx, parentScope);
		
		return Undefined.instance;
	}

	private static Object showDeleteDialog(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		Object result;

		scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);

		ScriptRuntime.enterActivationFunction(cx, scope);
		try
		{
			ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "a"),OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createAlertDialog", cx, scope), ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[] { "title" }, new Object[] { "Borrar" },new int[] { 0 }, cx, scope), cx, scope),cx, scope, "a");
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "a"), "message", "\u00BFDesea borrar la receta?", cx);
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "a"), "buttonNames", OptRuntime.newArrayLiteral(
				new Object[] { "Borrar", "Cancelar" }, null, 0, cx, scope), cx);
			// OptRuntime.oneObj is the number 1, so index 1, Cancelar, is the dialog's cancel
			// button.
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "a"), "cancel", OptRuntime.oneObj, cx);

			Callable addDialogListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "a"), "addEventListener", cx, scope);
			Scriptable dialogThis = ScriptRuntime.lastStoredScriptable(cx);
			// The confirm handler's parent is this activation, so its e is its own parameter while
			// win still resolves through the chain.
			menu_receta confirmHandler = new menu_receta(scope, cx, 4);
			OptRuntime.call2(addDialogListener, dialogThis, "click", confirmHandler, cx, scope);

			OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "a"), "show", cx, scope);
			
			result = Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
		return result;
	}

	private static Object confirmDelete(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		Object result;

		scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);

		ScriptRuntime.enterActivationFunction(cx, scope);
		try
		{
			// Index 0 is the "Borrar" button
			if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "e"), "index", cx, scope), OptRuntime.zeroObj))
			{
				// callName finds receta_borrar through the scope chain and calls it with
				// win.receta_id as its only argument.
				OptRuntime.callName(
					new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), 
						"receta_id", cx, scope) }, "receta_borrar", cx, scope);
				
				// Fires misrecetas_actualizar app-wide after the deletion.
				OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "fireEvent", cx, scope), ScriptRuntime.lastStoredScriptable(cx),"misrecetas_actualizar", cx, scope);
				
				// The close handler runs after timeoutDelay, not at once.
				menu_receta closeHandler = new menu_receta(scope, cx, 5);
				OptRuntime.callName(new Object[] {
					closeHandler, timeoutDelay}, "setTimeout", cx, scope);
			}
			result = Undefined.instance;
		}
		finally
		{
			ScriptRuntime.exitActivationFunction(cx);
		}
		return result;
	}

	/**
	 * Takes no parameters and reads win from the parent scope.
	 */
	private static Object closeWindow(menu_receta function, Context cx, Scriptable scope, 
		Scriptable thisObj, Object[] args) 
	{
		Scriptable parentScope = function.getParentScope();

		OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "win"), "close", cx, parentScope);
		
		return Undefined.instance;
	}

	/**
	 * Leaves functionId at 0, the top-level script, and does not attach a parent scope.
	 */
	public menu_receta()
	{
		functionId = 0;
	}

	public menu_receta(Scriptable scope, Context cx, int id)
	{
		functionId = id;
		// Every branch ends in initScriptFunction, which attaches the function to scope. Ids 0, 1
		// and any unknown id take the default branch.
		switch (id)
		{
			default:
				initScript(cx,scope);
				break;
			case 2:
				initEditarReceta(cx,scope);
				break;
			case 3:
				initShowDeleteDialog(cx,scope);
				break;
			case 4:
				initConfirmDelete(cx,scope);
				break;
			case 5:
				initCloseWindow(cx,scope);
				break;
		}
	}

	private final void initScript(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void initEditarReceta(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void initShowDeleteDialog(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void initConfirmDelete(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	private final void initCloseWindow(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}

	public static void main(String[] args) 
	{
		// Hands a fresh top-level script instance to TiScriptRunner.main.
		TiScriptRunner.main(new menu_receta(), args);
	}

	// Dispatches to the script body or one of its nested functions by id
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) 
	{
		// When no top-level call is active, doTopCall sets one up and calls this method again, so
		// the bodies below always run inside one.
		if ((!ScriptRuntime.hasTopCall(cx))) return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
		switch (functionId)
		{
			default:
				return runScript(this,cx,scope,thisObj,args);
			case 1:
				return buildOptionsMenu(this,cx,scope,thisObj,args);
			case 2:
				return openEditarReceta(this,cx,scope,thisObj,args);
			case 3:
				return showDeleteDialog(this,cx,scope,thisObj,args);
			case 4:
				return confirmDelete(this,cx,scope,thisObj,args);
			case 5:
				return closeWindow(this,cx,scope,thisObj,args);
		}
	}

	public final Object exec(Context cx, Scriptable scope)
	{
		// Runs the function with the scope as this and null arguments. Only the top-level body, id
		// 0, reaches here through exec, and it ignores args.
		return call(cx, scope, scope, null);
	}

	/**
	 * Ids 1 to 4 take one parameter, e. The script and the close handler take none.
	 */
	public int getParamCount()
	{
		switch (functionId)
		{
			default:
				return 0;
			case 1:
				return 1;
			case 2:
				return 1;
			case 3:
				return 1;
			case 4:
				return 1;
			case 5:
				return 0;
		}
	}

	/**
	 * Counts the parameter plus local variables. For id 1 that is e, menu and menu_editar, 3,
	 * matching indices 0 to 2 in getParamOrVarName.
	 */
	public int getParamAndVarCount()
	{
		switch (functionId)
		{
			default:
				return 2;
			case 1:
				return 3;
			case 2:
				return 2;
			case 3:
				return 2;
			case 4:
				return 1;
			case 5:
				return 0;
		}
	}

	public String getParamOrVarName(int index)
	{
		// Index 0 is the parameter e for ids 1 to 4. For the script, 0 is activity and 1 is win.
		// The close handler has no names and returns null.
		switch (functionId)
		{
			default:
				switch (index)
				{
					case 1:
						return "win";
					default:
						return "activity";
				}

			case 1:
				switch (index)
				{
					case 1:
						return "menu";
					case 2:
						return "menu_editar";
					default:
						return "e";
				}

			case 2:
				switch (index)
				{
					case 1:
						return "win_receta_editar";
					default:
						return "e";
				}

			case 3:
				switch (index)
				{
					case 1:
						return "a";
					default:
						return "e";
				}

			case 4:
				return "e";

			case 5:
				return null;
		}
	}

	public boolean getParamOrVarConst(int index)
	{
		// Cases without a return fall into the next case, but every path ends in false, so no
		// parameter or variable is const.
		switch (functionId)
		{
			case 0:
				switch (index)
				{
					case 0:
						return false;
					case 1:
						return false;
				}

			case 1:
				switch (index)
				{
					case 0:
						return false;
					case 1:
						return false;
					case 2:
						return false;
				}

			case 2:
				switch (index)
				{
					case 0:
						return false;
					case 1:
						return false;
				}

			case 3:
				switch (index)
				{
					case 0:
						return false;
					case 1:
						return false;
				}

			case 4:
				switch (index)
				{
					case 0:
						return false;
				}

			case 5:
		}

		return false;
	}

	public int getLanguageVersion() 
	{
		// 0 is Rhino's default language version.
		return 0;
	}

	public String getFunctionName()
	{
		// Every id returns an empty name, so Rhino treats each function as anonymous.
		switch (functionId)
		{
			default:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return "";
			case 4:
				return "";
			case 5:
				return "";
		}
	}

}

/*
 * Builds an Android options menu with one Favorita item; clicking the item marks the current
 * recipe as a favourite through a JSON-RPC call. A single NativeFunction class serves as three
 * functions chosen by id: 0 is the top-level script run by main or exec, 1 is the
 * onCreateOptionsMenu handler, and 2 is the click listener. The call method dispatches to the
 * matching static method. The script stores function 1 on the current activity. When function 1 is
 * invoked, it adds the menu item and registers function 2, passing its own activation as the
 * parent scope so the listener resolves names through that chain. The metadata getters describe
 * each id's parameters and variables to the runtime.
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

public class menu_receta_rpc extends NativeFunction implements Script
{
    /**
     * Picks the function this instance runs: 0 is the script body, 1 the menu builder, 2 the click
     * handler. It is fixed at construction and read by call and the metadata getters.
     */
    private int id;

    /**
     * Creates the top-level script
     */
    public menu_receta_rpc()
    {
        // Id 0 selects the script body. This constructor does not call initScriptFunction, so no
        // parent scope is set, and the scope arrives only through exec or call.
        this.id = 0;
    }

    /**
     * Return a new script executor
     * @param scope, execution scope 
     */    
    public menu_receta_rpc(Scriptable scope, Context cx, int id)
    {
        this.id = id;
        // Id 2 goes through initFavoritaClick and all other ids through initDefault. Both call
        // initScriptFunction, which makes scope the parent scope that the handlers later read with
        // getParentScope.
        switch (this.id)
        {
            case 2:
                initFavoritaClick(cx, scope);
                break;
            default:
                initDefault(cx, scope);
                break;
        }
    }

    /**
     * Script body. initScript first declares activity and win, the names reported for id 0, in
     * scope. Both are then assigned, and a new id 1 function with scope as parent is stored as
     * activity.onCreateOptionsMenu. The value of that assignment is the script's result.
     */
    private static Object script(menu_receta_rpc self, Context cx,
        Scriptable scope, Scriptable thisObj,
        Object[] args)
    {
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);

        // bind finds the object in the scope chain that holds activity, which initScript has just
        // declared, and setName assigns into it.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "activity"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Android", cx, scope), "currentActivity", cx, scope), cx, scope, "activity");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        Object activity = ScriptRuntime.name(cx, scope, "activity");
        // Function 1 builds the options menu
        menu_receta_rpc fn = new menu_receta_rpc(scope, cx, 1);
        return ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", fn, cx);
    }

    /**
     * Body of function 1. It builds an activation from this function's metadata, with parameter e
     * bound to the first argument and variables menu and mnu_favorita. It then reads e.menu, adds
     * an item titled Favorita, sets its icon, registers function 2 for click and returns
     * undefined.
     */
    private static Object onCreateOptionsMenu(menu_receta_rpc self, Context cx,
        Scriptable scope, Scriptable thisObj,
        Object[] args)
    {
        // The activation's parent is getParentScope, not the scope argument, so names not found
        // locally resolve through the script's scope, where win and activity live.
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "menu"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "e"), "menu", cx, activation), cx, activation, "menu");
            // menu.add receives the literal {title: "Favorita"}. The zero in the int array marks
            // title as a plain data property rather than a getter or setter. The returned item is
            // stored in mnu_favorita.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "mnu_favorita"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{ "title" }, new Object[]{ "Favorita" }, new int[]{ 0, }, cx, activation), cx, activation), cx, activation, "mnu_favorita");
            // getPropFunctionAndThis leaves mnu_favorita as the stored this-object, and
            // lastStoredScriptable must read it right away, before another lookup replaces it.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_favorita"), "setIcon", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "images/menu_favorita.png", cx, activation);
            // Captures addEventListener and its this-object before function 2 is built, keeping
            // the lookup and the read of the stored this-object next to each other.
            Callable addListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_favorita"), "addEventListener", cx, activation);
            Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
            // Function 2 handles the click on the menu item
            menu_receta_rpc fn = new menu_receta_rpc(activation, cx, 2);
            OptRuntime.call2(addListener, listenerThis, "click", fn, cx, activation);
            return Undefined.instance;
        }
        finally
        {
            // Runs even when a call above throws, so the context always leaves the activation
            // entered above.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Body of function 2. Every lookup uses the parent scope, the menu builder's activation,
     * rather than the scope argument. jsonrpc, rpc_url, rpc_favoritas_marcar and notificacion are
     * all resolved through that chain at click time. Example: if getInt returns 7 and
     * win.receta_id is 42, params is [7, 42]; if getInt returns 0, only the notification is shown.
     */
    private static Object onFavoritaClick(menu_receta_rpc self, Context cx,
        Scriptable scope, Scriptable thisObj,
        Object[] args)
    {
        Scriptable parentScope = self.getParentScope();
        // Pads with Undefined for the parameter e when the click arrives without an event argument.
        if (args.length < 1)
        {
            args = ScriptRuntime.padArguments(args, 1);
        }

        Object userId = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "App", cx, parentScope), "Properties", cx, parentScope), "getInt", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "receta_login", cx, parentScope);
        // Only a logged-in user can mark a recipe as favourite
        if (!ScriptRuntime.eq(userId, OptRuntime.zeroObj))
        {
            // receta_id is read from win at click time, not when the menu was built.
            Scriptable params = OptRuntime.newArrayLiteral(new Object[]{ userId, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "receta_id", cx, parentScope) }, null, 0, cx, parentScope);
            // callName looks up jsonrpc by name and calls it with the URL, the method name, the
            // params array and the callback, in that order; the result is discarded.
            OptRuntime.callName(new Object[]{ ScriptRuntime.name(cx, parentScope, "rpc_url"), "json_recetas_favoritas_marcar", params, ScriptRuntime.name(cx, parentScope, "rpc_favoritas_marcar") }, "jsonrpc", cx, parentScope);
        }
        else
        {
            OptRuntime.callName(new Object[] { "error, tiene que acceder con su usuario primero" }, "notificacion", cx, parentScope);
        }
        return Undefined.instance;
    }

    /**
     * Initialize the instance
     * @param scope, execution scope
     */
    private final void initDefault(Context cx, Scriptable scope)
    {
        this.initScriptFunction(cx, scope);
    }

    /**
     * Initialize the instance
     * @param scope, execution scope
     */
    private final void initFavoritaClick(Context cx, Scriptable scope)
    {
        this.initScriptFunction(cx, scope);
    }

    /**
     * Runs the script
     *
     * @param args, argument list
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new menu_receta_rpc(), args);
    }

    /**
     * Returns the number of parameters needed to call the function
     */
    @Override
    public int getParamCount()
    {
        // Functions 1 and 2 each take one parameter, e; the script takes none.
        switch (this.id)
        {
            case 1:
                return 1;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns the number of parameters + local variables needed to call the function
     */
    @Override
    public int getParamAndVarCount()
    {
        // Functions 1 and 2 count e plus two variables, and the script counts activity and win.
        // Each count bounds the indexes given to getParamOrVarName.
        switch (this.id)
        {
            case 1:
                return 3;
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    /**
     *  Returns true if the indexed variable is const
     */
    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No variable of any id is const, so every index returns false.
        switch (this.id)
        {
            case 1:
                switch (index)
                {
                }
                return false;
            case 2:
                switch (index)
                {
                }
                return false;
            default:
                switch (index)
                {
                }
                return false;
        }
    }

    /**
     * Returns the parameter/variable name at index
     */
    @Override
    public String getParamOrVarName(int index)
    {
        // Index 0 is e for functions 1 and 2 and activity for the script. Any index without a case
        // falls to default and returns the same name as index 0.
        switch (this.id)
        {
            case 1:
                switch (index)
                {
                    case 1:
                        return "menu";
                    case 2:
                        return "mnu_favorita";
                    default:
                        return "e";
                }
            case 2:
                switch (index)
                {
                    case 1:
                        return "receta_idusuario";
                    case 2:
                        return "params";
                    default:
                        return "e";
                }
            default:
                switch (index)
                {
                    case 1:
                        return "win";
                    default:
                        return "activity";
                }
        }
    }

    /**
     * Returns the language version
     */
    @Override
    public int getLanguageVersion()
    {
        return Context.VERSION_DEFAULT;
    }

    /**
     * Returns the function name
     */
    @Override
    public String getFunctionName()
    {
        // Every id reports an empty name, so all three functions are anonymous to the runtime.
        switch (this.id)
        {
            default:
                return "";
        }
    }

    /**
     * Invoke a script method
     * @param cx, Current execution Context
     * @param scope, execution scope
     * @param thisObj, this object
     * @param args, javascript arguments
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // With no top-level call active, doTopCall sets one up and re-enters call, which then
        // passes this check and reaches the dispatch.
        if (!ScriptRuntime.hasTopCall(cx))
        {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        // Ids without a case, including 0, run the script body.
        switch (this.id)
        {
            case 1:
                return onCreateOptionsMenu(this, cx, scope, thisObj, args);
            case 2:
                return onFavoritaClick(this, cx, scope, thisObj, args);
            default:
                return script(this, cx, scope, thisObj, args);
        }
    }

    /**
     * Execute the global script
     * @param cx, Current execution Context
     * @param scope, execution scope
     */
    @Override
    public final Object exec(Context cx, Scriptable scope)
    {
        // Runs the script with scope as both scope and this; args is null, and the script body
        // never reads it.
        return call(cx, scope, scope, null);
    }
}

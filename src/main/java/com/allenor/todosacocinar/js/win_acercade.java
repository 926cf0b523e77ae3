/*
 * Builds an about screen in the current window. It includes libreria.js, titles the window,
 * creates a logo image, two labels and a button, and adds them to the window. Id 0 runs this body
 * from main or exec. Id 1 is the button's click listener, which opens a web address through
 * Titanium.Platform.openURL and resolves names through the script scope. The static Integer fields
 * supply the layout numbers for the widget literals, and call dispatches by id once a top-level
 * call is active.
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

public class win_acercade extends NativeFunction implements Script
{
    /**
     * Layout numbers are boxed once as Integer so they can go straight into the Object arrays that
     * newObjectLiteral takes. With these values the image spans 20 to 133 vertically, the labels
     * start at 150 and 180, and the button starts at 310, spanning 10 to 310 horizontally.
     */
    private static Integer IMAGE_TOP = new Integer(20);
    private static Integer IMAGE_WIDTH = new Integer(183);
    private static Integer IMAGE_HEIGHT = new Integer(113);
    private static Integer BUTTON_HEIGHT = new Integer(40);
    private static Integer BUTTON_WIDTH = new Integer(300);
    private static Integer BUTTON_LEFT = new Integer(10);
    private static Integer BUTTON_TOP = new Integer(310);
    private static Integer LABEL_HEIGHT = new Integer(50);
    private static Integer APP_LABEL_TOP = new Integer(150);
    private static Integer COPYRIGHT_TOP = new Integer(180);

    /**
     * 0 selects the script body and 1 the click handler; read by call and the metadata getters.
     */
    private int id;

    /**
     * Creates the top-level script
     */
    public win_acercade()
    {
        // initScriptFunction is not called for id 0, so the scope arrives only through exec or
        // call.
        this.id = 0;
    }

    /**
     * Return a new script executor
     * @param scope, execution scope 
     */    
    public win_acercade(Scriptable scope, Context cx, int id)
    {
        // Every id goes through initDefault, which sets scope as the parent scope that the click
        // handler later reads.
        this.id = id;
        switch (this.id)
        {
            default:
                initDefault(cx, scope);
                break;
        }
    }

    /**
     * Script body. initScript first declares win, image, btn_web, lbl_aplicacion and lbl_copyright
     * in scope, and each widget is then created and assigned by name. Next the click listener is
     * attached and the four widgets are added to win. The result of the last add is returned.
     */
    private static Object script(win_acercade self, Context cx,
        Scriptable scope, Scriptable thisObj,
        Object[] args)
    {
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);

        // Titanium.include runs libreria.js before anything below; CFG_APP_NAME, used in the
        // title, is looked up in scope only after that.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "libreria.js", cx, scope);
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        // ScriptRuntime.add is JavaScript +, so the title is CFG_APP_NAME followed directly by
        // "Acerca de" with no separator added here. For example, "App " gives "App Acerca de".
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "setTitle", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(ScriptRuntime.name(cx, scope, "CFG_APP_NAME"), "Acerca de"), cx, scope);
        // The four zeros mark url, top, width and height as plain data properties of the literal.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "image"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createImageView", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{ "url", "top", "width", "height" }, new Object[]{ "images/logo.png", IMAGE_TOP, IMAGE_WIDTH, IMAGE_HEIGHT }, new int[]{ 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "image");
        // The button's title is the same string that the click handler opens.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "btn_web"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{ "title", "height", "width", "left", "top" }, new Object[]{ "http://www.recipes.example", BUTTON_HEIGHT, BUTTON_WIDTH, BUTTON_LEFT, BUTTON_TOP }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "btn_web");
        // The label text is Titanium.App.name, a space, then Titanium.App.version. For example,
        // name X and version 1.2 give "X 1.2". Width is the string "auto", not a number.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "lbl_aplicacion"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{ "text", "height", "width", "top", "color" }, new Object[]{ ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "name", cx, scope), " "), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "version", cx, scope), cx), LABEL_HEIGHT, "auto", APP_LABEL_TOP, "#000" }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "lbl_aplicacion");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "lbl_copyright"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{ "text", "height", "width", "top", "color" }, new Object[]{ "Copyright \u00a9 2008-2010 Sample Studio S.L.", LABEL_HEIGHT, "auto", COPYRIGHT_TOP, "#000" }, new int[]{ 0, 0, 0, 0, 0 }, cx, scope), cx, scope), cx, scope, "lbl_copyright");
        // Captures the function and its this-object before the listener instance is built, since
        // lastStoredScriptable holds only the object from the most recent getPropFunctionAndThis.
        Callable addListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "btn_web"), "addEventListener", cx, scope);
        Scriptable listenerThis = ScriptRuntime.lastStoredScriptable(cx);
        // Function 1 opens the web site when the button is clicked
        win_acercade fn = new win_acercade(scope, cx, 1);
        // Registers the handler for click; the handler is not invoked here.
        OptRuntime.call2(addListener, listenerThis, "click", fn, cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "image"), cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "lbl_aplicacion"), cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "lbl_copyright"), cx, scope);
        return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "win"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "btn_web"), cx, scope);
    }

    /**
     * Body of function 1. It creates no activation, which matches its zero parameter and variable
     * count, and it ignores its arguments. It resolves Titanium through the parent scope set at
     * construction, calls Platform.openURL and returns undefined.
     */
    private static Object onOpenWebClick(win_acercade self, Context cx,
        Scriptable scope, Scriptable thisObj,
        Object[] args)
    {
        Scriptable parentScope = self.getParentScope();

        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "Platform", cx, parentScope), "openURL", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "http://www.recipes.example", cx, parentScope);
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
     * Runs the script
     *
     * @param args, argument list
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new win_acercade(), args);
    }

    /**
     * Returns the number of parameters needed to call the function
     */
    @Override
    public int getParamCount()
    {
        // No id declares parameters; the click handler never reads the event passed to it.
        switch (this.id)
        {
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
        // The script has five variables (win, image, btn_web, lbl_aplicacion, lbl_copyright); the
        // handler has none.
        switch (this.id)
        {
            case 1:
                return 0;
            default:
                return 5;
        }
    }

    /**
     *  Returns true if the indexed variable is const
     */
    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No variable is const for either id, so every index returns false.
        switch (this.id)
        {
            case 1:
                break;
            default:
                switch (index)
                {
                }
                break;
        }
        return false;
    }

    /**
     * Returns the parameter/variable name at index
     */
    @Override
    public String getParamOrVarName(int index)
    {
        // For the script, index 0 and any index outside 1 to 4 give win. The handler has no names
        // and gets null.
        switch (this.id)
        {
            case 1:
                break;
            default:
                switch (index)
                {
                    case 1:
                        return "image";
                    case 2:
                        return "btn_web";
                    case 3:
                        return "lbl_aplicacion";
                    case 4:
                        return "lbl_copyright";
                    default:
                        return "win";
                }
        }
        return null;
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
        // Both ids report an empty name, so both functions are anonymous to the runtime.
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
        // With no top-level call active, doTopCall sets one up and calls back into call, which
        // then reaches the dispatch.
        if (!org.mozilla.javascript.ScriptRuntime.hasTopCall(cx))
        {
            return org.mozilla.javascript.ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }

        switch (this.id)
        {
            case 1:
                return onOpenWebClick(this, cx, scope, thisObj, args);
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
        // Runs the script body with scope as both scope and this; args is null, and the script
        // body never reads it.
        return call(cx, scope, scope, null);
    }
}

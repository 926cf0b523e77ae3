/*
 * Builds the main window of a Titanium recipe app and wires its app-wide events, all as one Rhino
 * NativeFunction class whose id field picks which body call runs. runScript (id 0) runs first. It
 * loads four scripts, sets up the database, builds a tab group with four window/tab pairs, and
 * stores them as globals. It then registers instances 1, 2, 3, 4 and 6 as Titanium.App event
 * listeners and ends by calling login_acceder. The listeners later use those globals by name: the
 * window ones fire events or open a window, and the share ones format the first entry of the
 * receta_compartir property list into an email or a Threebanana note. sendEmail (id 4) also builds
 * an activation scope and registers instance 5 on the email dialog, so emailComplete can find that
 * dialog's emailDialog variable.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One class serves as the top-level script through Script.exec and as each nested listener
 * function, since every instance carries an id that call dispatches on.
 */
public class app extends NativeFunction implements Script
{
    /**
     * The compiled comma pattern for the email body. It is shared by all instances, set once by
     * initRegex, and wrapped per instance in init4.
     */
    private static Object regex4;
    private static Object regex6;
    /**
     * Guard for initRegex so the static patterns are compiled at most once per class load.
     */
    private static boolean reInitDone = false;
    /**
     * Per-instance RegExp wrappers. Only ids 4 and 6 fill this field, and only they read slot 0.
     * For other ids it stays null.
     */
    private Object[] regexes;
    /**
     * Selects the body that call runs and the metadata the getters report. It is fixed at
     * construction.
     */
    private int id;

    /**
     * Top-level body. Names are bound with ScriptRuntime.bind/setName in scope, so tabGroup, win_*
     * and tab* become variables that the listeners resolve later through their parent scope.
     */
    private static Object runScript(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Declares the script's top-level variables in scope before anything reads or assigns
        // them.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        // The four includes run in sequence before db_crear and the other bare-name calls below.
        // Those names are looked up in scope only at call time, and Rhino throws a ReferenceError
        // for any name still undefined.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "libreria.js", cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "json2.js", cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "jsonrpc.js", cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "recetas.js", cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "setBackgroundColor", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "#000", cx, scope);
        // Resets the integer property receta_login to 0 on every start, before login_acceder runs
        // at the end.
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "Properties", cx, scope), "setInt", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "receta_login", OptRuntime.zeroObj, cx, scope);
        // Database creation comes before sync initialisation. Both are plain global calls with no
        // arguments, and their results are discarded.
        OptRuntime.callName0("db_crear", cx, scope);
        OptRuntime.callName0("db_inicializar_sincronizacion", cx, scope);
        // The tab group must exist before the tabs are added to it below. Each window is created
        // before the tab that references it, because the tab literal reads the window back by
        // name.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tabGroup"), OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTabGroup", cx, scope),  cx, scope, "tabGroup");
        // Window literal: title, background colour and a url script loaded into the window. The
        // int array of zeros marks every property as a plain value, not a getter or setter.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win_recientes"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "backgroundColor", "url" }, new Object[] { "Recientes", "#FFD761", "win_recientes.js" }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "win_recientes");
        // The tab's window entry is resolved by name from scope, so it is the window just stored
        // under win_recientes.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tab1"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "icon", "title", "window" }, new Object[] { "KS_nav_views.png", "Recientes", ScriptRuntime.name(cx, scope, "win_recientes") }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "tab1");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win_categorias"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "backgroundColor", "url" }, new Object[] { "Categorías", "#FFD761", "win_categorias.js" }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "win_categorias");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tab2"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "icon", "title", "window" }, new Object[] { "KS_nav_ui.png", "Categorías", ScriptRuntime.name(cx, scope, "win_categorias") }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "tab2");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win_favoritas"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "backgroundColor", "url" }, new Object[] { "Favoritas", "#FFD761", "win_favoritas.js" }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "win_favoritas");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tab3"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "icon", "title", "window" }, new Object[] { "KS_nav_ui.png", "Favoritas", ScriptRuntime.name(cx, scope, "win_favoritas") }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "tab3");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win_misrecetas"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "backgroundColor", "url" }, new Object[] { "Mis recetas", "#FFD761", "win_misrecetas.js" }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "win_misrecetas");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tab4"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "icon", "title", "window" }, new Object[] { "KS_nav_ui.png", "Mis recetas", ScriptRuntime.name(cx, scope, "win_misrecetas") }, new int[] { 0, 0, 0 }, cx, scope), cx, scope),  cx, scope, "tab4");
        // Tabs are added in order 1 to 4, which makes index 0 in setActiveTab below refer to tab1
        // (Recientes).
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tabGroup"), "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "tab1"), cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tabGroup"), "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "tab2"), cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tabGroup"), "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "tab3"), cx, scope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tabGroup"), "addTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "tab4"), cx, scope);
        // The group is opened before the listeners are registered and before the active tab is
        // set.
        OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "tabGroup"), "open", cx, scope);
        // Each registration fetches addEventListener and then reads lastStoredScriptable at once,
        // so the call gets Titanium.App as its this. Another property lookup in between would
        // overwrite that stored object.
        Callable addMisRecetasListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "addEventListener", cx, scope);
        Scriptable misRecetasTarget = ScriptRuntime.lastStoredScriptable(cx);
        // Listener instances get the top-level scope as parent, so fireMisRecetas and the others
        // resolve win_misrecetas and the rest from the globals set above.
        app misRecetasListener = new app(scope, cx, 1);
        // Titanium.App event misrecetas_actualizar is forwarded by instance 1 to the Mis recetas
        // window as misrecetas_listado.
        OptRuntime.call2(addMisRecetasListener, misRecetasTarget, "misrecetas_actualizar", misRecetasListener, cx, scope);
        Callable addFavoritasListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "addEventListener", cx, scope);
        Scriptable favoritasTarget = ScriptRuntime.lastStoredScriptable(cx);
        app favoritasListener = new app(scope, cx, 2);
        OptRuntime.call2(addFavoritasListener, favoritasTarget, "favoritas_actualizar", favoritasListener, cx, scope);
        Callable addFacebookListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "addEventListener", cx, scope);
        Scriptable facebookTarget = ScriptRuntime.lastStoredScriptable(cx);
        app facebookListener = new app(scope, cx, 3);
        OptRuntime.call2(addFacebookListener, facebookTarget, "facebook_publicar", facebookListener, cx, scope);
        Callable addEmailListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "addEventListener", cx, scope);
        Scriptable emailTarget = ScriptRuntime.lastStoredScriptable(cx);
        app emailListener = new app(scope, cx, 4);
        OptRuntime.call2(addEmailListener, emailTarget, "email_publicar", emailListener, cx, scope);
        Callable addCatchListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "addEventListener", cx, scope);
        Scriptable catchTarget = ScriptRuntime.lastStoredScriptable(cx);
        // Id 6 (shareNote) handles catch_publicar. Id 5 is not registered here because sendEmail
        // registers it per dialog.
        app catchListener = new app(scope, cx, 6);
        OptRuntime.call2(addCatchListener, catchTarget, "catch_publicar", catchListener, cx, scope);
        // Selects the first tab added, Recientes.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "tabGroup"), "setActiveTab", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, scope);
        // The script's result is whatever login_acceder returns. exec passes it back to the
        // caller.
        return OptRuntime.callName0("login_acceder", cx, scope);
    }

    /**
     * Id 1 listener. It ignores its event argument and re-fires misrecetas_listado on the window
     * stored as win_misrecetas. If the top-level script has not defined that name, the lookup
     * throws.
     */
    private static Object fireMisRecetas(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, self.getParentScope(), "win_misrecetas"), "fireEvent", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), "misrecetas_listado", cx, self.getParentScope());
        return Undefined.instance;
    }

    /**
     * Id 2 listener. It works the same way, re-firing favoritas_listado on win_favoritas.
     */
    private static Object fireFavoritas(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, self.getParentScope(), "win_favoritas"), "fireEvent", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), "favoritas_listado", cx, self.getParentScope());
        return Undefined.instance;
    }

    /**
     * Id 3 listener. It opens a new window on the current tab, passing the event's tipo and
     * receta_id through as window properties for the window's script.
     */
    private static Object openFacebookWindow(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Pads a missing argument with undefined so paddedArgs[0] always exists. A handler called
        // with no event then fails on the property reads below instead of on the array index.
        Object[] paddedArgs = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object e = paddedArgs[0];
        // The literal copies e.tipo and e.receta_id onto the window. For example, an event {tipo:
        // 1, receta_id: 42} gives a window whose tipo is 1 and receta_id is 42.
        Object win = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, self.getParentScope(), "Titanium"), "UI", cx, self.getParentScope()), "createWindow", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "title", "backgroundColor", "tipo", "receta_id", "url" }, new Object[] { "Ingredientes", "#FFD761", ScriptRuntime.getObjectProp(e, "tipo", cx, self.getParentScope()), ScriptRuntime.getObjectProp(e, "receta_id", cx, self.getParentScope()), "win_facebook.js" }, new int[] { 0, 0, 0, 0, 0 }, cx, self.getParentScope()), cx, self.getParentScope());
        // Opens on Titanium.UI.currentTab, not on tabGroup, so the window stacks on whichever tab
        // is active, with animated set to true.
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, self.getParentScope(), "Titanium"), "UI", cx, self.getParentScope()), "currentTab", cx, self.getParentScope()), "open", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), win, ScriptRuntime.newObjectLiteral(new Object[] { "animated" }, new Object[] { Boolean.TRUE }, new int[] { 0 }, cx, self.getParentScope()), cx, self.getParentScope());
        return Undefined.instance;
    }

    /**
     * Id 4 listener. It builds an email from the first shared recipe and opens an email dialog. It
     * runs inside its own activation so that instance 5, created here, can later see this call's
     * emailDialog.
     */
    private static Object sendEmail(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // The activation holds e, email_cuerpo, receta_email and emailDialog. The matching
        // exitActivationFunction in finally must run even if a step throws, or the context would
        // keep this activation as current.
        final Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // After the activation has taken the incoming arguments, args is no longer needed.
            args = ScriptRuntime.emptyArgs;
            // The body starts empty so each later step can append with +.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), "",  cx, activation, "email_cuerpo");
            // Only element 0 of the receta_compartir list is used. An empty list makes that
            // element undefined, and reading titulo from it throws.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "receta_email"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "App", cx, activation), "Properties", cx, activation), "getList", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "receta_compartir", cx, activation),  cx, activation, "receta_email");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "emailDialog"), OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Titanium"), "UI", cx, activation), "createEmailDialog", cx, activation),  cx, activation, "emailDialog");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "emailDialog"), "setSubject", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("Todos a cocinar: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "titulo", cx, activation)), cx, activation);
            // Each line is built as label + value + newline and appended. With titulo Tortilla and
            // personas 4, the body so far reads "Título: Tortilla\n\nPersonas: 4\n".
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("Título: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "titulo", cx, activation)), "\n\n"), cx), cx, activation, "email_cuerpo");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("Personas: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "personas", cx, activation)), "\n"), cx), cx, activation, "email_cuerpo");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("Tiempo: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "tiempo", cx, activation)), "\n"), cx), cx, activation, "email_cuerpo");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("Dificultad: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "dificultad", cx, activation)), "\n\n"), cx), cx, activation, "email_cuerpo");
            // Comma-separated ingredients become one per line
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add("Ingredientes: \n", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "ingredientes", cx, activation), "replace", cx, activation), ScriptRuntime.lastStoredScriptable(cx), self.regexes[0], "\n", cx, activation)), cx), cx, activation, "email_cuerpo");
            // The script has a stray +"\n\n" statement here; it has no effect.
            OptRuntime.wrapDouble(ScriptRuntime.toNumber((Object)"\n\n"));
            // Loose equality with the empty string skips an empty descripcion. An undefined field
            // is not == "", so it would be appended as the text undefined.
            if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "descripcion", cx, activation), "")) {
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("\nDescripción: \n", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "descripcion", cx, activation)), "\n"), cx), cx, activation, "email_cuerpo");
            }
            if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "preparacion", cx, activation), "")) {
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), ScriptRuntime.add((Object)ScriptRuntime.add("\nPreparación: \n", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "receta_email"), OptRuntime.zeroObj, cx, activation), "preparacion", cx, activation)), "\n"), cx), cx, activation, "email_cuerpo");
            }
            // A fixed closing line is always appended last, after the optional sections.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "email_cuerpo"), ScriptRuntime.add(ScriptRuntime.name(cx, activation, "email_cuerpo"), "\nConsulta más recetas en: http://www.recipes.example"), cx, activation, "email_cuerpo");
            // The body is set only after it is complete. Later edits to email_cuerpo would not
            // reach the dialog.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "emailDialog"), "setMessageBody", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "email_cuerpo"), cx, activation);
            Callable addCompleteListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "emailDialog"), "addEventListener", cx, activation);
            Scriptable dialogTarget = ScriptRuntime.lastStoredScriptable(cx);
            // Instance 5 takes this activation as its parent scope. That is how emailComplete
            // resolves emailDialog and its SENT constant for this dialog.
            app completeListener = new app(activation, cx, 5);
            OptRuntime.call2(addCompleteListener, dialogTarget, "complete", completeListener, cx, activation);
            // The listener is attached before open so that the complete event is not missed.
            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "emailDialog"), "open", cx, activation);
            return Undefined.instance;
        }
        finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Id 5 listener, called when the email dialog finishes. It reports the outcome through the
     * global notificacion function.
     */
    private static Object emailComplete(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Object[] paddedArgs = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object e = paddedArgs[0];
        // Compares e.result with emailDialog.SENT using loose equality. Any other result, such as
        // a cancel, takes the "not sent" message.
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(e, "result", cx, self.getParentScope()), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, self.getParentScope(), "emailDialog"), "SENT", cx, self.getParentScope()))) {
            OptRuntime.callName(new Object[] { "el email no ha sido enviado" }, "notificacion", cx, self.getParentScope());
        } else {
            OptRuntime.callName(new Object[] { "el email ha sido enviado" }, "notificacion", cx, self.getParentScope());
        }
        return Undefined.instance;
    }

    /**
     * Id 6 listener. It builds the same recipe text as sendEmail, without the closing link line,
     * and passes it to Titanium.Threebanana.newnote.
     */
    private static Object shareNote(app self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Object[] paddedArgs = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;
        Object e = paddedArgs[0];
        // Reads the same receta_compartir list as sendEmail and uses element 0. The same
        // empty-list failure applies.
        Object receta_nota = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, self.getParentScope(), "Titanium"), "App", cx, self.getParentScope()), "Properties", cx, self.getParentScope()), "getList", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), "receta_compartir", cx, self.getParentScope());
        // One nested concatenation builds title, people, time and difficulty lines, then the
        // ingredients. regexes[0] is the wrapper made in init6, so "sal,aceite" becomes
        // "sal\naceite".
        Object receta_publicar = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add("", ScriptRuntime.add((Object)ScriptRuntime.add("Título: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "titulo", cx, self.getParentScope())), "\n\n"), cx), ScriptRuntime.add((Object)ScriptRuntime.add("Personas: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "personas", cx, self.getParentScope())), "\n"), cx), ScriptRuntime.add((Object)ScriptRuntime.add("Tiempo: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "tiempo", cx, self.getParentScope())), "\n"), cx), ScriptRuntime.add((Object)ScriptRuntime.add("Dificultad: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "dificultad", cx, self.getParentScope())), "\n\n"), cx), ScriptRuntime.add("Ingredientes: \n", OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "ingredientes", cx, self.getParentScope()), "replace", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), self.regexes[0], "\n", cx, self.getParentScope())), cx);
        // The script has a stray +"\n\n" statement here; it has no effect.
        OptRuntime.wrapDouble(ScriptRuntime.toNumber((Object)"\n\n"));
        // Optional sections follow the same rule as in sendEmail: skipped only when the field is
        // loosely equal to "".
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "descripcion", cx, self.getParentScope()), "")) {
            receta_publicar = ScriptRuntime.add(receta_publicar, ScriptRuntime.add((Object)ScriptRuntime.add("\nDescripción: \n", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "descripcion", cx, self.getParentScope())), "\n"), cx);
        }
        if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "preparacion", cx, self.getParentScope()), "")) {
            receta_publicar = ScriptRuntime.add(receta_publicar, ScriptRuntime.add((Object)ScriptRuntime.add("\nPreparación: \n", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "preparacion", cx, self.getParentScope())), "\n"), cx);
        }
        // The note title is "Receta: " plus titulo, for example "Receta: Tortilla". The body is
        // the text built above.
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, self.getParentScope(), "Titanium"), "Threebanana", cx, self.getParentScope()), "newnote", cx, self.getParentScope()), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("Receta: ", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta_nota, OptRuntime.zeroObj, cx, self.getParentScope()), "titulo", cx, self.getParentScope())), receta_publicar, cx, self.getParentScope());
        return Undefined.instance;
    }

    /**
     * Used by main for the top-level script. It does not call initScriptFunction and sets no
     * regexes, so only the id 0 path is usable.
     */
    public app()
    {
        // Id 0 routes call to runScript.
        this.id = 0;
    }

    // id selects one compiled function of the script; 0 is the top-level script itself
    public app(Scriptable scope, Context cx, int id)
    {
        // The Rhino scope and prototype are set up in the init method chosen below. Without that
        // setup the instance cannot be called as a function.
        super();
        this.id = id;
        // Ids 0, 1 and any unknown id fall to init1. Ids 4 and 6 also prepare the regex they read
        // in their bodies.
        switch (id) {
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
            default:
                init1(cx, scope);
                break;
        }
    }

    /**
     * All plain init methods only call initScriptFunction, which attaches the instance to scope as
     * a function object.
     */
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

    /**
     * Compiles the shared patterns if needed, then wraps regex4 as a RegExp object in this
     * instance's scope for sendEmail's replace call.
     */
    private final void init4(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexes = new Object[1];
        // checkRegExpProxy throws if the context has no regular-expression support, before any
        // compilation starts.
        RegExpProxy reProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegex(reProxy, cx);
        this.regexes = regexes;
        // The wrapper is made per instance and per scope, while the compiled pattern underneath is
        // shared.
        this.regexes[0] = reProxy.wrapRegExp(cx, scope, regex4);
    }

    private final void init5(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Same steps as init4, but wraps regex6 for shareNote.
     */
    private final void init6(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object[] regexes = new Object[1];
        RegExpProxy reProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegex(reProxy, cx);
        this.regexes = regexes;
        this.regexes[0] = reProxy.wrapRegExp(cx, scope, regex6);
    }

    /**
     * Synchronized on the class so that two threads constructing instances cannot both compile the
     * patterns or see reInitDone set before the fields are filled.
     */
    private static synchronized void initRegex(RegExpProxy reProxy, Context cx)
    {
        // Later calls return early and reuse the patterns compiled on the first call, whatever the
        // proxy or context passed.
        if (reInitDone) {
            return;
        }
        // The g flag makes replace substitute every comma, not only the first: "a,b,c" becomes
        // "a\nb\nc".
        regex4 = reProxy.compileRegExp(cx, "\\,", "g");
        regex6 = reProxy.compileRegExp(cx, "\\,", "g");
        reInitDone = true;
    }

    /**
     * Entry point. It hands a fresh top-level instance (id 0) to TiScriptRunner with the
     * command-line arguments.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new app(), args);
    }

    /**
     * Single dispatch point for every id. Each private static body receives this instance as self
     * so it can reach getParentScope and regexes.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisArg, Object[] args)
    {
        // With no Rhino top call active, doTopCall sets one up and calls back into this method, so
        // the switch below always runs inside a top call.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisArg, args);
        }

        // Unknown ids run the top-level script, matching the default branches in the constructor
        // and the getters.
        switch (this.id) {
            case 0:
            default:
                return runScript(this, cx, scope, thisArg, args);
            case 1:
                return fireMisRecetas(this, cx, scope, thisArg, args);
            case 2:
                return fireFavoritas(this, cx, scope, thisArg, args);
            case 3:
                return openFacebookWindow(this, cx, scope, thisArg, args);
            case 4:
                return sendEmail(this, cx, scope, thisArg, args);
            case 5:
                return emailComplete(this, cx, scope, thisArg, args);
            case 6:
                return shareNote(this, cx, scope, thisArg, args);
        }
    }

    /**
     * Script entry. It runs call with the scope as both scope and this, and null arguments, which
     * runScript never reads.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    /**
     * Every id reports an empty name, so each function, listeners included, appears anonymous.
     */
    public String getFunctionName()
    {
        switch (this.id) {
            default:
                return "";
        }
    }

    /**
     * Returns 0 for every id, the value of Rhino's Context.VERSION_DEFAULT.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * Counts match the names in getParamOrVarName. For example, id 4 has 4 slots: parameter e plus
     * email_cuerpo, receta_email and emailDialog.
     */
    public int getParamAndVarCount()
    {
        switch (this.id) {
            case 0:
                return 9;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 1;
            case 6:
                return 3;
            default:
                return 9;
        }
    }

    /**
     * Ids 3 to 6 take the single event parameter e, matching padArguments(args, 1) in their
     * bodies. Ids 0 to 2 declare none.
     */
    public int getParamCount()
    {
        switch (this.id) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Every id and index returns false, so no parameter or variable is reported as const.
     */
    public boolean getParamOrVarConst(int index)
    {
        switch (this.id) {
            case 0:
                switch (index) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        return false;
                    default:
                        return false;
                }
            case 1:
            case 2:
            case 3:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
            case 4:
                switch (index) {
                    case 0:
                        return false;
                    default:
                        return false;
                }
            case 5:
                return false;
            case 6:
                switch (index) {
                    case 0:
                        return false;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Names follow slot order: parameters first, then variables. An index past the end returns the
     * first name.
     */
    public String getParamOrVarName(int index)
    {
        switch (this.id) {
            case 0:
            default:
                switch (index) {
                    case 0:
                        return "tabGroup";
                    case 1:
                        return "win_recientes";
                    case 2:
                        return "tab1";
                    case 3:
                        return "win_categorias";
                    case 4:
                        return "tab2";
                    case 5:
                        return "win_favoritas";
                    case 6:
                        return "tab3";
                    case 7:
                        return "win_misrecetas";
                    case 8:
                        return "tab4";
                    default:
                        return "tabGroup";
                }
            // Ids 1 and 2 have no parameters or variables (count 0), so no name exists for any
            // index.
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                switch (index) {
                    case 0:
                        return "e";
                    case 1:
                        return "win_facebook";
                    default:
                        return "e";
                }
            case 4:
                switch (index) {
                    case 0:
                        return "e";
                    case 1:
                        return "email_cuerpo";
                    case 2:
                        return "receta_email";
                    case 3:
                        return "emailDialog";
                    default:
                        return "e";
                }
            // Id 5 has the single slot e, so every index gives that name.
            case 5:
                return "e";
            case 6:
                switch (index) {
                    case 0:
                        return "e";
                    case 1:
                        return "receta_nota";
                    case 2:
                        return "receta_publicar";
                    default:
                        return "e";
                }
        }
    }
}

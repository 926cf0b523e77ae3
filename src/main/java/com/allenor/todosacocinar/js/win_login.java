/*
 * Builds a login screen as a Rhino script object that runs inside a Titanium app. The top-level
 * body creates two text fields, two labels and two buttons on the current window, wires the
 * buttons' click handlers, and then calls cargar_datos to fill the user field from the local
 * tbconfig row with id 1. Clicking the login button saves the typed credentials into that row,
 * reads them back and sends them through jsonrpc. rpc_login handles the reply, and on success it
 * stores the returned id and closes the window. All five bodies share one global scope, where the
 * controls, win and the two named functions are bound by name.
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
 * One class supplies five separate script functions. Each instance runs the body chosen by
 * functionId, and call, getFunctionName, getParamAndVarCount and getParamOrVarName all switch on
 * that same id, so they must stay in step when a body is added or renumbered.
 */
public class win_login extends NativeFunction implements Script {

    /**
     * These are boxed Integers because newObjectLiteral takes Object values. The controls stack
     * down the window: user label at 5, user field at 35, password label at 60, password field at
     * 95. The buttons share top 210 and sit side by side, since 10 + 150 = 160 puts the register
     * button exactly at the login button's right edge.
     */
    private static Integer ROW_HEIGHT = new Integer(40);
    private static Integer FIELD_WIDTH = new Integer(300);
    private static Integer LABEL_TOP = new Integer(5);
    private static Integer USER_FIELD_TOP = new Integer(35);
    private static Integer PASSWORD_LABEL_HEIGHT = new Integer(50);
    private static Integer PASSWORD_LABEL_TOP = new Integer(60);
    private static Integer PASSWORD_FIELD_TOP = new Integer(95);
    private static Integer BUTTON_WIDTH = new Integer(150);
    private static Integer LOGIN_BUTTON_LEFT = new Integer(10);
    private static Integer REGISTER_BUTTON_LEFT = new Integer(160);
    private static Integer BUTTON_TOP = new Integer(210);

    // Selects which compiled function (0 = top-level script) this instance runs.
    private int functionId;

    /**
     * Runs the top-level body. The order matters: the named functions are bound first, then the
     * includes run, then the window and controls are built. The handlers are attached before the
     * controls are added, and cargar_datos runs last, once txt_usuario exists in scope.
     */
    private static Object runScript(win_login function, Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Declares the script's own variables, the nine names listed by getParamOrVarName for id
        // 0, in the given scope before any statement runs.
        ScriptRuntime.initScript(function, thisObj, context, scope, false);
        // Function type 1 makes initFunction bind the new function into scope under its
        // getFunctionName. That is how ids 3 and 4 become reachable as rpc_login and cargar_datos,
        // both for the final callName0 and for the jsonrpc call in the login handler.
        win_login rpcLogin = new win_login(scope, context, 3);
        OptRuntime.initFunction(rpcLogin, 1, scope, context);
        win_login loadDataFunction = new win_login(scope, context, 4);
        OptRuntime.initFunction(loadDataFunction, 1, scope, context);
        // Every getPropFunctionAndThis stores the receiver, and lastStoredScriptable reads it
        // back. Java evaluates arguments left to right, so the read happens straight after the
        // lookup and pairs with it. Inserting another property-call lookup between the two would
        // pass the wrong this.
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
            ScriptRuntime.lastStoredScriptable(context), "libreria.js", context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
            ScriptRuntime.lastStoredScriptable(context), "json2.js", context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "Titanium"), "include", context, scope),
            ScriptRuntime.lastStoredScriptable(context), "jsonrpc.js", context, scope);
        // Rebinds win to Titanium.UI.currentWindow. Every later add, setTitle and close call looks
        // win up by name in this scope.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "win"),
            ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                "currentWindow", context, scope),
            context, scope, "win");
        // ScriptRuntime.add follows JavaScript + rules. If CFG_APP_NAME is a string, the title is
        // that text followed directly by the literal, with no separator.
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "setTitle", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.add(ScriptRuntime.name(context, scope, "CFG_APP_NAME"), "Configurar usuario"),
            context, scope);
        // The int array gives one flag per property, and zero marks each one as a plain value
        // rather than a getter or setter. The keys, values and flags arrays must all be the same
        // length.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "lbl_usuario"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createLabel", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "text", "height", "width", "top", "color" },
                    new Object[] { "usuario", ROW_HEIGHT, FIELD_WIDTH, LABEL_TOP, "#000" },
                    new int[] { 0, 0, 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "lbl_usuario");
        // The user field is bound to txt_usuario in scope. onLoginClick and cargar_datos both
        // reach it through that name, not through a Java reference.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "txt_usuario"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createTextField", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "height", "width", "top" },
                    new Object[] { ROW_HEIGHT, FIELD_WIDTH, USER_FIELD_TOP },
                    new int[] { 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "txt_usuario");
        // The password label uses its own height of 50 instead of ROW_HEIGHT. Its top of 60 still
        // leaves the password field starting at 95.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "lbl_password"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createLabel", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "text", "height", "width", "top", "color" },
                    new Object[] { "contrase\u00f1a", PASSWORD_LABEL_HEIGHT, FIELD_WIDTH, PASSWORD_LABEL_TOP, "#000" },
                    new int[] { 0, 0, 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "lbl_password");
        // passwordMask set to true hides the typed characters. The login handler reads the plain
        // value from this field's value property.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "txt_password"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createTextField", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "height", "width", "top", "passwordMask" },
                    new Object[] { ROW_HEIGHT, FIELD_WIDTH, PASSWORD_FIELD_TOP, Boolean.TRUE },
                    new int[] { 0, 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "txt_password");
        // The login button sits at left 10 and is 150 wide, so it ends where the register button
        // begins.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "btn_login"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createButton", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "title", "height", "width", "left", "top" },
                    new Object[] { "acceder", ROW_HEIGHT, BUTTON_WIDTH, LOGIN_BUTTON_LEFT, BUTTON_TOP },
                    new int[] { 0, 0, 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "btn_login");
        // The register button is the same size as the login button, at left 160 on the same row.
        ScriptRuntime.setName(
            ScriptRuntime.bind(context, scope, "btn_registrarse"),
            OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "Titanium"), "UI", context, scope),
                    "createButton", context, scope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.newObjectLiteral(
                    new Object[] { "title", "height", "width", "left", "top" },
                    new Object[] { "registrarse", ROW_HEIGHT, BUTTON_WIDTH, REGISTER_BUTTON_LEFT, BUTTON_TOP },
                    new int[] { 0, 0, 0, 0, 0 }, context, scope),
                context, scope),
            context, scope, "btn_registrarse");
        // The function and its receiver are kept in locals so the receiver is captured right after
        // the lookup, before the handler object is built and call2 runs.
        Callable addLoginListener = ScriptRuntime.getPropFunctionAndThis(
            ScriptRuntime.name(context, scope, "btn_login"), "addEventListener", context, scope);
        Scriptable loginButton = ScriptRuntime.lastStoredScriptable(context);
        // The handler gets this top-level scope as its parent. onLoginClick resolves every name,
        // such as txt_usuario, win and msg_alerta, through getParentScope, so that parent must be
        // the scope where those names were bound.
        win_login loginClick = new win_login(scope, context, 1);
        OptRuntime.call2(addLoginListener, loginButton, "click", loginClick, context, scope);
        Callable addRegisterListener = ScriptRuntime.getPropFunctionAndThis(
            ScriptRuntime.name(context, scope, "btn_registrarse"), "addEventListener", context, scope);
        Scriptable registerButton = ScriptRuntime.lastStoredScriptable(context);
        // Id 2 routes calls to onRegisterClick. It is attached the same way as the login handler,
        // through the stored receiver.
        win_login registerClick = new win_login(scope, context, 2);
        OptRuntime.call2(addRegisterListener, registerButton, "click", registerClick, context, scope);
        // The six controls are added only after they are created and their listeners attached.
        // Each name is resolved from scope at the moment add is called.
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "lbl_usuario"),
            context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "txt_usuario"),
            context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "lbl_password"),
            context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "txt_password"),
            context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "btn_login"),
            context, scope);
        OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, scope, "win"), "add", context, scope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, scope, "btn_registrarse"),
            context, scope);
        // The script's result is whatever cargar_datos returns, which is always undefined. Its
        // side effect is to prefill txt_usuario from the stored row.
        return OptRuntime.callName0("cargar_datos", context, scope);
    }

    /**
     * Click handler for the login button. The outer branch depends only on whether the user field
     * is empty, and the password only chooses which UPDATE runs.
     */
    private static Object onLoginClick(win_login function, Context context, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = function.getParentScope();
        // ScriptRuntime.eq is JavaScript loose equality. An empty string matches, and so does any
        // value that converts to the empty string or to 0, while null and undefined do not.
        if (ScriptRuntime.eq(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "txt_usuario"), "value", context, parentScope),
                "")) {
            OptRuntime.callName(new Object[] { "Error", "Debe incluir un usuario y contrase\u00f1a" },
                "msg_alerta", context, parentScope);
        } else {
            // Opens the database named by CFG_DATABASE. This handle is closed at the end of the
            // else branch whether or not the row exists.
            Object db = OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "Database", context,
                        parentScope),
                    "open", context, parentScope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.name(context, parentScope, "CFG_DATABASE"),
                context, parentScope);
            // With a non-empty password, both columns are updated and the stored password is the
            // MD5 hex digest of the typed text. With an empty password, only usuario changes and
            // the previously stored password stays.
            if (!ScriptRuntime.eq(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "txt_password"), "value", context, parentScope),
                    "")) {
                // OptRuntime.oneObj binds the id placeholder to 1, so only the row with id 1 is
                // ever written or read.
                OptRuntime.callN(
                    ScriptRuntime.getPropFunctionAndThis(db, "execute", context, parentScope),
                    ScriptRuntime.lastStoredScriptable(context),
                    new Object[] {
                        "UPDATE tbconfig SET usuario=?, password=? where id=?",
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "txt_usuario"), "value", context, parentScope),
                        OptRuntime.call1(
                            ScriptRuntime.getPropFunctionAndThis(
                                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "Utils", context, parentScope),
                                "md5HexDigest", context, parentScope),
                            ScriptRuntime.lastStoredScriptable(context),
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "txt_password"), "value", context, parentScope),
                            context, parentScope),
                        OptRuntime.oneObj
                    },
                    context, parentScope);
            } else {
                OptRuntime.callN(
                    ScriptRuntime.getPropFunctionAndThis(db, "execute", context, parentScope),
                    ScriptRuntime.lastStoredScriptable(context),
                    new Object[] {
                        "UPDATE tbconfig SET usuario=? where id=?",
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "txt_usuario"), "value", context, parentScope),
                        OptRuntime.oneObj
                    },
                    context, parentScope);
            }
            // The row is read back after the update, so the RPC sends what is stored: the typed
            // user and either the new digest or the earlier stored password.
            Object rs = OptRuntime.call2(
                ScriptRuntime.getPropFunctionAndThis(db, "execute", context, parentScope),
                ScriptRuntime.lastStoredScriptable(context),
                "SELECT * FROM tbconfig where id=?",
                OptRuntime.oneObj,
                context, parentScope);
            // If row 1 does not exist, the UPDATE changed nothing and no request is sent. The
            // database is still closed afterwards.
            if (ScriptRuntime.toBoolean(
                    OptRuntime.callProp0(rs, "isValidRow", context, parentScope))) {
                // The params array holds the user first and the password second, in the order the
                // json_usuario_login call receives them.
                Scriptable params = OptRuntime.newArrayLiteral(
                    new Object[] {
                        OptRuntime.call1(
                            ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", context, parentScope),
                            ScriptRuntime.lastStoredScriptable(context),
                            "usuario",
                            context, parentScope),
                        OptRuntime.call1(
                            ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", context, parentScope),
                            ScriptRuntime.lastStoredScriptable(context),
                            "password",
                            context, parentScope)
                    },
                    null, 0,
                    context, parentScope);
                // Calls jsonrpc with the endpoint rpc_url, the method name, the params array and
                // the rpc_login function object. rpc_login later reads responseText from its this
                // object, and that value is what it parses.
                OptRuntime.callName(
                    new Object[] {
                        ScriptRuntime.name(context, parentScope, "rpc_url"),
                        "json_usuario_login",
                        params,
                        ScriptRuntime.name(context, parentScope, "rpc_login")
                    },
                    "jsonrpc", context, parentScope);
            }
            OptRuntime.callProp0(db, "close", context, parentScope);
        }
        return Undefined.instance;
    }

    /**
     * Runs dialog_alta before closing win. Both names are resolved in the parent scope at click
     * time.
     */
    private static Object onRegisterClick(win_login function, Context context, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = function.getParentScope();
        OptRuntime.callName0("dialog_alta", context, parentScope);
        OptRuntime.callProp0(ScriptRuntime.name(context, parentScope, "win"), "close", context, parentScope);
        return Undefined.instance;
    }

    /**
     * Handles the login reply, and only does anything while Titanium.Network.online is truthy;
     * offline it returns undefined silently. The first parse wraps responseText in brackets, so
     * {"result":…} becomes [{"result":…}] and element 0 is taken. The result field is itself a
     * JSON string and is parsed a second time.
     */
    private static Object rpcLogin(win_login function, Context context, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = function.getParentScope();
        if (ScriptRuntime.toBoolean(
                ScriptRuntime.getObjectPropNoWarn(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "Network", context, parentScope),
                    "online", context))) {
            Object parsed = OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "JSON"), "parse", context, parentScope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.add(
                    (Object) ScriptRuntime.add("[",
                        ScriptRuntime.getObjectProp(thisObj, "responseText", context)),
                    "]"),
                context, parentScope);
            Object parsedResult = OptRuntime.call1(
                ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(context, parentScope, "JSON"), "parse", context, parentScope),
                ScriptRuntime.lastStoredScriptable(context),
                ScriptRuntime.getObjectProp(
                    ScriptRuntime.getObjectElem(parsed, OptRuntime.zeroObj, context, parentScope),
                    "result", context, parentScope),
                context, parentScope);
            // A falsy parsed result, such as null, false, 0 or an empty string, counts as a failed
            // login and shows the same message as a rejected one.
            if (!ScriptRuntime.toBoolean(parsedResult)) {
                OptRuntime.callName(new Object[] { "Error", "usuario o contrase\u00f1a incorrecta" },
                    "msg_alerta", context, parentScope);
            } else if (!ScriptRuntime.eq(
                    ScriptRuntime.getObjectProp(
                        ScriptRuntime.getObjectElem(parsedResult, OptRuntime.zeroObj, context, parentScope),
                        "resultado", context, parentScope),
                    "OK")) {
                OptRuntime.callName(new Object[] { "Error", "usuario o contrase\u00f1a incorrecta" },
                    "msg_alerta", context, parentScope);
            } else {
                // On success, for example result '[{"resultado":"OK","id":7}]', the value 7 is
                // stored as the int property receta_login.
                OptRuntime.call2(
                    ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.getObjectProp(
                            ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "App", context, parentScope),
                            "Properties", context, parentScope),
                        "setInt", context, parentScope),
                    ScriptRuntime.lastStoredScriptable(context),
                    "receta_login",
                    ScriptRuntime.getObjectProp(
                        ScriptRuntime.getObjectElem(parsedResult, OptRuntime.zeroObj, context, parentScope),
                        "id", context, parentScope),
                    context, parentScope);
                // Fires the app-wide favoritas_actualizar event with an empty object as its
                // payload. This happens after receta_login is stored, so listeners see the new
                // value.
                OptRuntime.call2(
                    ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "App", context, parentScope),
                        "fireEvent", context, parentScope),
                    ScriptRuntime.lastStoredScriptable(context),
                    "favoritas_actualizar",
                    ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], context, parentScope),
                    context, parentScope);
                // notificacion and the final close happen only on the success path. On failure the
                // window stays open so the user can try again.
                OptRuntime.callName(new Object[] { "Ha accedido correctamente" },
                    "notificacion", context, parentScope);
                OptRuntime.callProp0(ScriptRuntime.name(context, parentScope, "win"), "close", context, parentScope);
            }
        }
        return Undefined.instance;
    }

    /**
     * Bound as cargar_datos and called once at the end of the top-level body. It fills only
     * txt_usuario from row 1, and the password field is never prefilled.
     */
    private static Object loadData(win_login function, Context context, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = function.getParentScope();
        Object db = OptRuntime.call1(
            ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(context, parentScope, "Titanium"), "Database", context, parentScope),
                "open", context, parentScope),
            ScriptRuntime.lastStoredScriptable(context),
            ScriptRuntime.name(context, parentScope, "CFG_DATABASE"),
            context, parentScope);
        Object rs = OptRuntime.call2(
            ScriptRuntime.getPropFunctionAndThis(db, "execute", context, parentScope),
            ScriptRuntime.lastStoredScriptable(context),
            "SELECT * FROM tbconfig where id=?",
            OptRuntime.oneObj,
            context, parentScope);
        // When row 1 is missing, the field keeps whatever value it was created with.
        if (ScriptRuntime.toBoolean(
                OptRuntime.callProp0(rs, "isValidRow", context, parentScope))) {
            ScriptRuntime.setObjectProp(
                ScriptRuntime.name(context, parentScope, "txt_usuario"),
                "value",
                OptRuntime.call1(
                    ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", context, parentScope),
                    ScriptRuntime.lastStoredScriptable(context),
                    "usuario",
                    context, parentScope),
                context);
        }
        // The database is closed on both paths, whether or not row 1 was found.
        OptRuntime.callProp0(db, "close", context, parentScope);
        return Undefined.instance;
    }

    /**
     * Id 0 selects the top-level body. main uses this constructor, so exec and call run runScript.
     */
    public win_login() {
        this.functionId = 0;
    }

    /**
     * Builds one of the nested functions around the given scope. An id outside 1 to 4 gets the
     * same initialisation as id 1, but it keeps its own functionId, so call sends it to runScript.
     */
    public win_login(Scriptable scope, Context context, int id) {
        this.functionId = id;
        switch (id) {
            case 1:
                initLoginClick(context, scope);
                return;
            case 2:
                initRegisterClick(context, scope);
                return;
            case 3:
                initRpcLogin(context, scope);
                return;
            case 4:
                initLoadData(context, scope);
                return;
            default:
                initLoginClick(context, scope);
        }
    }

    /**
     * All four init methods do the same thing. initScriptFunction attaches the scope as the
     * function's parent and sets up its prototype, which every body depends on through
     * getParentScope.
     */
    private final void initLoginClick(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initRegisterClick(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initRpcLogin(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    private final void initLoadData(Context context, Scriptable scope) {
        initScriptFunction(context, scope);
    }

    /**
     * Hands a top-level instance to TiScriptRunner, which runs it as a script.
     */
    public static void main(String[] args) {
        TiScriptRunner.main(new win_login(), args);
    }

    /**
     * Without an active top-level call, doTopCall sets one up and then calls back in. The switch
     * that follows sends each instance to the body chosen by its functionId.
     */
    @Override
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!ScriptRuntime.hasTopCall(context))
            return ScriptRuntime.doTopCall(this, context, scope, thisObj, args);
        switch (this.functionId) {
            case 1:
                return onLoginClick(this, context, scope, thisObj, args);
            case 2:
                return onRegisterClick(this, context, scope, thisObj, args);
            case 3:
                return rpcLogin(this, context, scope, thisObj, args);
            case 4:
                return loadData(this, context, scope, thisObj, args);
            default:
                return runScript(this, context, scope, thisObj, args);
        }
    }

    /**
     * Runs the script with the scope as both the scope and the this object. No arguments are
     * passed, and no body reads args.
     */
    @Override
    public final Object exec(Context context, Scriptable scope) {
        return call(context, scope, scope, null);
    }

    /**
     * Only ids 3 and 4 have names. initFunction type 1 binds them into scope under these exact
     * strings, so renaming one breaks the lookups of rpc_login or cargar_datos. The click handlers
     * are anonymous.
     */
    @Override
    public String getFunctionName() {
        switch (this.functionId) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "rpc_login";
            case 4:
                return "cargar_datos";
            default:
                return "";
        }
    }

    /**
     * Zero is Rhino's default language version.
     */
    @Override
    public int getLanguageVersion() {
        return 0;
    }

    /**
     * Each count equals the number of names getParamOrVarName returns for that id. For example, id
     * 0 has 9: win at index 0 plus indices 1 to 8.
     */
    @Override
    public int getParamAndVarCount() {
        switch (this.functionId) {
            case 0:
                return 9;
            case 1:
                return 3;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 2;
            default:
                return 9;
        }
    }

    /**
     * No body declares parameters, so every count is zero and all listed names are locals.
     */
    @Override
    public int getParamCount() {
        switch (this.functionId) {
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
            default:
                return 0;
        }
    }

    /**
     * None of the parameters or variables is declared const, for any id or index.
     */
    @Override
    public boolean getParamOrVarConst(int index) {
        switch (this.functionId) {
            case 0:
                switch (index) {
                    default:
                        return false;
                }
            case 1:
                switch (index) {
                    default:
                        return false;
                }
            case 2:
                switch (index) {
                    default:
                        return false;
                }
            case 3:
                switch (index) {
                    default:
                        return false;
                }
            case 4:
                switch (index) {
                    default:
                        return false;
                }
            default:
                switch (index) {
                    default:
                        return false;
                }
        }
    }

    /**
     * Index 0 falls to the default branch in each table, so for id 0 index 0 gives win and index 8
     * gives cargar_datos. Id 2 returns null, but its count of zero means no index is ever asked
     * for.
     */
    @Override
    public String getParamOrVarName(int index) {
        switch (this.functionId) {
            case 0:
                switch (index) {
                    case 1:
                        return "lbl_usuario";
                    case 2:
                        return "txt_usuario";
                    case 3:
                        return "lbl_password";
                    case 4:
                        return "txt_password";
                    case 5:
                        return "btn_login";
                    case 6:
                        return "btn_registrarse";
                    case 7:
                        return "rpc_login";
                    case 8:
                        return "cargar_datos";
                    default:
                        return "win";
                }
            case 1:
                switch (index) {
                    case 1:
                        return "rs";
                    case 2:
                        return "params";
                    default:
                        return "db";
                }
            case 2:
                return null;
            case 3:
                switch (index) {
                    case 1:
                        return "login_resultado";
                    default:
                        return "resultado";
                }
            case 4:
                switch (index) {
                    case 1:
                        return "rs";
                    default:
                        return "db";
                }
            // Unknown ids run runScript, so they reuse the top-level table, matching the count of
            // 9 in getParamAndVarCount.
            default:
                switch (index) {
                    case 1:
                        return "lbl_usuario";
                    case 2:
                        return "txt_usuario";
                    case 3:
                        return "lbl_password";
                    case 4:
                        return "txt_password";
                    case 5:
                        return "btn_login";
                    case 6:
                        return "btn_registrarse";
                    case 7:
                        return "rpc_login";
                    case 8:
                        return "cargar_datos";
                    default:
                        return "win";
                }
        }
    }
}

/*
 * A Rhino NativeFunction that is also a Script, where one class serves as the top-level script and
 * as each of its ten JavaScript functions. The instance field id picks which static body call()
 * runs. Running the script builds the ten function objects, binds them into the scope, then has
 * Titanium include two more script files. The functions create the app's SQL tables, queue recipe
 * ids in a sync table, open windows and dialogs, start a JSON-RPC login from stored credentials,
 * and render any value as indented text. The only static state is four compiled regular
 * expressions, built once under a lock and wrapped for each addslashes instance.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * An instance with id 0 is the script, and each other instance is one named function. The switches
 * in call(), getFunctionName(), getParamCount(), getParamAndVarCount() and getParamOrVarName() all
 * key on the same id, so they must stay in step when a function is added or renumbered.
 */
public class libreria extends NativeFunction implements Script {
    
    /**
     * Compiled global patterns shared by every addslashes instance. They are null until reInit has
     * run and are read only after it.
     */
    private static Object reBackslash;
    private static Object reSingleQuote;
    private static Object reDoubleQuote;
    private static Object reZero;
    /**
     * Makes reInit compile the four patterns once per class load, however many addslashes objects
     * are built.
     */
    private static boolean reInitDone;
    /**
     * Wrapped RegExp objects for this instance, set only by initAddslashes and null for every
     * other function, so only addslashes may index into it.
     */
    private Object[] regexps;
    /**
     * Selects the function body: 0 is the script and 1 to 10 are the functions in the order
     * runScript creates them.
     */
    private int id;
    
    /**
     * Top-level script body. initScript must run first so the script's declarations exist in
     * scope. Each function object is created with its id, then initFunction binds it in scope
     * under the name getFunctionName() gives, so code run later can call it by name. Free names
     * used by the functions, such as CFG_DATABASE, rpc_url, win and jsonrpc, are not defined here
     * and are resolved in scope only when a function runs. The two includes come after all ten
     * functions are bound, and the value of the second include is the script's result.
     */
    private static Object runScript(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        ScriptRuntime.initScript(self, thiz, cx, scope, false);
        libreria addslashes = new libreria(scope, cx, 1);
        OptRuntime.initFunction(addslashes, 1, scope, cx);
        libreria notificacion = new libreria(scope, cx, 2);
        OptRuntime.initFunction(notificacion, 1, scope, cx);
        libreria db_crear = new libreria(scope, cx, 3);
        OptRuntime.initFunction(db_crear, 1, scope, cx);
        libreria db_inicializar_sincronizacion = new libreria(scope, cx, 4);
        OptRuntime.initFunction(db_inicializar_sincronizacion, 1, scope, cx);
        libreria dialog_login = new libreria(scope, cx, 5);
        OptRuntime.initFunction(dialog_login, 1, scope, cx);
        libreria dialog_alta = new libreria(scope, cx, 6);
        OptRuntime.initFunction(dialog_alta, 1, scope, cx);
        libreria dialog_acercade = new libreria(scope, cx, 7);
        OptRuntime.initFunction(dialog_acercade, 1, scope, cx);
        libreria msg_alerta = new libreria(scope, cx, 8);
        OptRuntime.initFunction(msg_alerta, 1, scope, cx);
        libreria login_acceder = new libreria(scope, cx, 9);
        OptRuntime.initFunction(login_acceder, 1, scope, cx);
        libreria dump_var = new libreria(scope, cx, 10);
        OptRuntime.initFunction(dump_var, 1, scope, cx);
        // Titanium.include is looked up fresh for each call. lastStoredScriptable returns the
        // receiver that getPropFunctionAndThis has just stored, which gives the call its this
        // value.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "configuracion.js", cx, scope);
        return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "sincronizar.js", cx, scope);
    }
    
    /**
     * Escapes a value with four chained String.replace calls using this instance's global regexps.
     * Backslashes go first so the backslashes added by later passes are not doubled again.
     * Example: the text a'b\ becomes a'b\\ after the first pass and a\'b\\ after the second. A
     * missing argument is padded to undefined, and the result is whatever the value's replace
     * methods return.
     */
    private static Object addslashes(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        Object result, escapedBackslashes, str;
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        str = args[0];
        // Both arguments of call2 are evaluated left to right, so lastStoredScriptable reads the
        // receiver stored by getPropFunctionAndThis just before it. Every replace call in this
        // file relies on that adjacency.
        escapedBackslashes = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(str, "replace", cx, parent), ScriptRuntime.lastStoredScriptable(cx), self.regexps[0], "\\\\", cx, parent);
        result = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(escapedBackslashes, "replace", cx, parent), ScriptRuntime.lastStoredScriptable(cx), self.regexps[1], "\\'", cx, parent);
        result = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(result, "replace", cx, parent), ScriptRuntime.lastStoredScriptable(cx), self.regexps[2], "\\\"", cx, parent);
        // The replacement text is a backslash followed by the digit 0, so each NUL character
        // becomes two visible characters.
        result = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(result, "replace", cx, parent), ScriptRuntime.lastStoredScriptable(cx), self.regexps[3], "\\0", cx, parent);
        return result;
    }
    
    /**
     * Shows a Titanium notification whose message is the first argument (undefined if absent). The
     * duration is set to Titanium's long-duration constant after the object is created and before
     * show is called.
     */
    private static Object notificacion(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        if (args.length < 1) args = ScriptRuntime.padArguments(args, 1);
        Object mensaje = args[0];
        Object n = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Ti"), "UI", cx, parent), "createNotification", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"message"}, new Object[] {mensaje}, new int[] {0}, cx, parent), cx, parent);
        ScriptRuntime.setObjectProp(n, "duration", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Ti"), "UI", cx, parent), "NOTIFICATION_DURATION_LONG", cx, parent), cx);
        OptRuntime.callProp0(n, "show", cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Opens the database named by the scope variable CFG_DATABASE and creates four tables. Each
     * statement uses IF NOT EXISTS, so calling this again keeps existing tables and their rows.
     * The handle is closed before returning undefined.
     */
    private static Object db_crear(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "Database", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parent, "CFG_DATABASE"), cx, parent);
        // tbconfig
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "CREATE TABLE IF NOT EXISTS tbconfig (id INTEGER PRIMARY KEY AUTOINCREMENT, usuario varchar(150), password vachar(150))", cx, parent);
        // Seeds the single configuration row with id 1, which login_acceder later reads. Because
        // id is the primary key, OR IGNORE leaves an existing row 1 unchanged, so later calls
        // never overwrite stored credentials.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "INSERT OR IGNORE INTO tbconfig (id,usuario,password) VALUES (1,'','')", cx, parent);
        // tbingredientes
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "CREATE TABLE IF NOT EXISTS tbingredientes (id INTEGER PRIMARY KEY AUTOINCREMENT, idreceta INTEGER, nombre varchar(150), medida varchar(100), cantidad float)", cx, parent);
        // tbrecetas
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "CREATE TABLE IF NOT EXISTS tbrecetas (id INTEGER PRIMARY KEY AUTOINCREMENT, idcategoria INTEGER, fecha_alta DATETIME DEFAULT CURRENT_TIMESTAMP, titulo varchar(200), descripcion TEXT, tiempo INTEGER, preparacion TEXT, npersonas INTEGER, dificultad INTEGER, publica INTEGER)", cx, parent);
        // tbsincronizar
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "CREATE TABLE IF NOT EXISTS tbsincronizar (id INTEGER PRIMARY KEY AUTOINCREMENT, idusuario INTEGER, idreceta INTEGER, idmovil INTEGER UNIQUE, fecha INTEGER, borrado INTEGER)", cx, parent);
        //cerrar base de datos
        OptRuntime.callProp0(db, "close", cx, parent);
        return Undefined.instance;
    }
    
    /* 
    preparamos la tabla tbsincronizar con todas las recetas guardadas en tbrecetas
     */
    private static Object db_inicializar_sincronizacion(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        // Reads the user id once, before the loop, so every queued row gets the same idusuario
        // value.
        Scriptable parent = self.getParentScope();
        //preguntamos por el id del usuario
        Object receta_idusuario = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "App", cx, parent), "Properties", cx, parent), "getInt", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "receta_login", cx, parent);
        //conectamos con la DB
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "Database", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parent, "CFG_DATABASE"), cx, parent);
        //Obtenemos todas las recetas ya guardadas en tbrecetas
        Object rs = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "SELECT * FROM tbrecetas", cx, parent);
        // Walks the cursor with the isValidRow/next pattern, and next must run on every pass or
        // the loop never ends. Each row inserts a null id, which SQLite replaces with a new key,
        // plus the user id and the recipe's id as idmovil. idmovil is UNIQUE, so OR IGNORE skips
        // recipes already queued and a second run adds no duplicates. idreceta, fecha and borrado
        // are left NULL.
        while(ScriptRuntime.toBoolean(OptRuntime.callProp0(rs, "isValidRow", cx, parent)))
        {
            //guarda todas las recetas actuales en tbsincronizar
            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), 
                    ScriptRuntime.lastStoredScriptable(cx), 
                    new Object[] {"INSERT OR IGNORE INTO tbsincronizar (id,idusuario,idmovil) VALUES (?,?,?)",null,receta_idusuario,OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "id", cx, parent)}, 
                    cx, parent);
            
            OptRuntime.callProp0(rs, "next", cx, parent);
        }
        // The result set is closed before the database it came from.
        OptRuntime.callProp0(rs, "close", cx, parent);
        OptRuntime.callProp0(db, "close", cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Opens a window whose content comes from win_login.js in the tab of the scope variable win.
     * win is resolved by name at call time, not passed in, so it must be visible from this
     * function's parent scope and have a tab property.
     */
    private static Object dialog_login(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        Object win = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "UI", cx, parent), "createWindow", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "backgroundColor", "url"}, new Object[] {"acceder", "#FFD761", "win_login.js"}, new int[] {0,0,0}, cx, parent), cx, parent);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "win"), "tab", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), win, cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Same steps as dialog_login, but with the title alta and content from win_alta.js.
     */
    private static Object dialog_alta(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        Object win = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "UI", cx, parent), "createWindow", cx, parent), 
                ScriptRuntime.lastStoredScriptable(cx), 
                ScriptRuntime.newObjectLiteral(new Object[] {"title", "backgroundColor", "url"}, new Object[] {"alta", "#FFD761", "win_alta.js"}, new int[] {0,0,0}, cx, parent), 
                cx, parent);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "win"), "tab", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), win, cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Same steps as dialog_login with win_acercade.js and a different background colour.
     */
    private static Object dialog_acercade(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        Object win = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "UI", cx, parent), "createWindow", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "backgroundColor", "url"}, new Object[] {"acerca de...", "#FFEBB1", "win_acercade.js"}, new int[] {0,0,0}, cx, parent), cx, parent);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "win"), "tab", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), win, cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Builds an alert dialog from the title and message arguments, with a single OK button, and
     * shows it. Padding to two arguments means a missing title or message is passed as undefined.
     * The function returns without waiting for the button.
     */
    private static Object msg_alerta(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        if (args.length < 2) args = ScriptRuntime.padArguments(args, 2);
        Object titulo = args[0];
        Object mensaje = args[1];
        Object msgalert = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "UI", cx, parent), "createAlertDialog", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] {"title", "message"}, new Object[] {titulo, mensaje}, new int[] {0,0}, cx, parent), cx, parent);
        ScriptRuntime.setObjectProp(msgalert, "buttonNames", OptRuntime.newArrayLiteral(new Object[] {"OK"}, null, 0, cx, parent), cx);
        OptRuntime.callProp0(msgalert, "show", cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Starts a remote login from the credentials stored in configuration row 1 and returns
     * undefined. Any reply is left to the functions jsonrpc receives.
     */
    private static Object login_acceder(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        //conectamos con la DB
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parent, "Titanium"), "Database", cx, parent), "open", cx, parent), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parent, "CFG_DATABASE"), cx, parent);
        // OptRuntime.oneObj is the number 1, bound to the ? placeholder, so this selects the
        // single row that db_crear seeds.
        Object rs = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "SELECT * FROM tbconfig where id=?", OptRuntime.oneObj, cx, parent);
        // The && chain short-circuits: isValidRow is checked first so fieldByName is never asked
        // of an empty result. The call is made only when both usuario and password are truthy in
        // JavaScript.
        if ((ScriptRuntime.toBoolean(OptRuntime.callProp0(rs, "isValidRow", cx, parent)) && ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "usuario", cx, parent))) && ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "password", cx, parent)))
        {
            Object params = OptRuntime.newArrayLiteral(new Object[] {OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "usuario", cx, parent), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parent), ScriptRuntime.lastStoredScriptable(cx), "password", cx, parent)}, null, 0, cx, parent);
            // Calls the scope function jsonrpc with the endpoint rpc_url, the method name
            // json_usuario_login, the [usuario, password] array and rpc_receta_login as the fourth
            // argument. Its return value is discarded.
            OptRuntime.callName(new Object[] {ScriptRuntime.name(cx, parent, "rpc_url"), "json_usuario_login", params, ScriptRuntime.name(cx, parent, "rpc_receta_login")}, "jsonrpc", cx, parent);
        }
        // Runs whether or not the login call was made, so the cursor and database are closed on
        // both paths.
        OptRuntime.callProp0(rs, "close", cx, parent);
        
        //cerrar base de datos
        OptRuntime.callProp0(db, "close", cx, parent);
        return Undefined.instance;
    }
    
    /**
     * Renders a value as indented text, recursing into nested objects. Example:
     * dump_var({a:1,b:{c:2}}) gives four spaces plus 'a' => "1", then four spaces plus 'b' ...,
     * then the recursive result at level 1 with eight spaces plus 'c' => "2", each on its own
     * line. A non-object returns a single marker string instead.
     */
    private static Object dump_var(libreria self, Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Scriptable parent = self.getParentScope();
        if (args.length < 2) args = ScriptRuntime.padArguments(args, 2);
        Object arr = args[0];
        Object level = args[1];
        Object dumped_text = "";
        // A missing level, or one that is undefined, null, NaN or 0, starts at 0.
        if (!ScriptRuntime.toBoolean(level)) level = OptRuntime.zeroObj;
        Double j = OptRuntime.wrapDouble(0);
        String level_padding = "";
        // Adds four spaces level+1 times, so level 0 gets four spaces and level 1 gets eight.
        while (ScriptRuntime.cmp_LT(j, ScriptRuntime.add(level, OptRuntime.oneObj, cx)))
        {
            level_padding = ScriptRuntime.add((Object)level_padding, "    ");
            j = OptRuntime.wrapDouble(ScriptRuntime.toNumber(j) + ScriptRuntime.toNumber(1));
        }
        // typeof gives "object" for arrays too, so their indices print as keys. Functions have
        // typeof "function" and take the else branch.
        if (ScriptRuntime.eq(ScriptRuntime.typeof(arr), "object")) {
            Object item, value;
            // Enumerates keys with for-in semantics, and each key fetches its value through
            // getObjectElem.
            for (Object enumeration = ScriptRuntime.enumInit(arr, cx, 0);;) {
                Object hasNext = ScriptRuntime.enumNext(enumeration);
                if (!ScriptRuntime.toBoolean(hasNext)) break;
                item = ScriptRuntime.enumId(enumeration, cx);
                value = ScriptRuntime.getObjectElem(arr, item, cx, parent);
                if (ScriptRuntime.eq(ScriptRuntime.typeof(value), "object")) {
                    dumped_text = ScriptRuntime.add(dumped_text, ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object)level_padding, "'"), item, cx), "' ...\n"), cx);
                    // The recursive call goes through the scope name dump_var at level+1, so it
                    // runs whatever is bound to that name at the time. Its text is appended
                    // directly after the key line.
                    dumped_text = ScriptRuntime.add(dumped_text, OptRuntime.callName(new Object[] {value, ScriptRuntime.add(level, OptRuntime.oneObj, cx)}, "dump_var", cx, parent), cx);
                } else {
                    dumped_text = ScriptRuntime.add(dumped_text, ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object)level_padding, "'"), item, cx), "' => \""), value, cx), "\"\n"), cx);
                }
            }
        } else {
            // A non-object is wrapped with its type, for example 5 gives ===>5<===(number). The
            // padding is not used on this path.
            dumped_text = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object)ScriptRuntime.add((Object)ScriptRuntime.add("===>", arr), "<==="), "("), ScriptRuntime.typeof(arr), cx), ")");
        }
        return dumped_text;
    }
    
    /**
     * Builds the script instance (id 0) that main runs. It skips function setup, so regexps stays
     * null.
     */
    public libreria() {id = 0;}
    
    /**
     * Creates a function object bound to scope. Any id outside 2 to 10, including 1, takes the
     * default branch and gets the addslashes setup with its regexps.
     */
    public libreria(Scriptable scope, Context cx, int id) {
        this.id = id;
        switch (id) {
                default:
                    initAddslashes(cx, scope);
                    break;
                case 2:
                    initNotificacion(cx, scope);
                    break;
                case 3:
                    initDbCrear(cx, scope);
                    break;
                case 4:
                    initDbInicializarSincronizacion(cx, scope);
                    break;
                case 5:
                    initDialogLogin(cx, scope);
                    break;
                case 6:
                    initDialogAlta(cx, scope);
                    break;
                case 7:
                    initDialogAcercade(cx, scope);
                    break;
                case 8:
                    initMsgAlerta(cx, scope);
                    break;
                case 9:
                    initLoginAcceder(cx, scope);
                    break;
                case 10:
                    initDumpVar(cx, scope);
                    break;
            }
    }
    
    /**
     * initScriptFunction runs first to attach the function to its scope. reInit must come before
     * the wrapping, because the static patterns are null until it has run. The array order must
     * match addslashes: 0 backslash, 1 single quote, 2 double quote, 3 NUL.
     */
    private final void initAddslashes(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
        
        //new RegExp("\\\\","g")
        Object[] array = new Object[4];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        reInit(regExpProxy, cx);
        // wrapRegExp builds a RegExp object in this scope around the shared compiled pattern, so
        // each instance gets its own wrapper while the compiled form is reused.
        array[0] = regExpProxy.wrapRegExp(cx, scope, reBackslash);
        //new RegExp("\\'","g")
        array[1] = regExpProxy.wrapRegExp(cx, scope, reSingleQuote);
        //new RegExp("\\\"","g")
        array[2] = regExpProxy.wrapRegExp(cx, scope, reDoubleQuote);
        //new RegExp("\\0","g")
        array[3] = regExpProxy.wrapRegExp(cx, scope, reZero);
        
        regexps = array;
    }
    
    /**
     * These functions need no setup beyond initScriptFunction, which gives them their scope.
     */
    private final void initDumpVar(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initNotificacion(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initDbCrear(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initDbInicializarSincronizacion(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initDialogLogin(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initDialogAlta(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initDialogAcercade(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initMsgAlerta(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    private final void initLoginAcceder(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    
    /**
     * Being static and synchronized, with a flag check, makes the compilation happen once even if
     * several threads build addslashes objects. Each pattern has the g flag so replace rewrites
     * every match, not just the first. The four sources match one backslash, one single quote, one
     * double quote and one NUL character.
     */
    private static synchronized void reInit(RegExpProxy regExpProxy, Context cx)
    {
        if (!reInitDone) {
            reBackslash = regExpProxy.compileRegExp( cx, "\\\\", "g");
            reSingleQuote = regExpProxy.compileRegExp( cx, "\\'", "g");
            reDoubleQuote = regExpProxy.compileRegExp( cx, "\\\"", "g");
            reZero = regExpProxy.compileRegExp( cx, "\\0", "g"); 
            reInitDone = true;
        }
    }
    
    /**
     * Hands a new script instance (id 0) and the command-line arguments to TiScriptRunner.
     */
    public static void main(String[] args){
        TiScriptRunner.main(new libreria(), args);
    }
    
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thiz, Object[] args) {
        Object result = Undefined.instance;
        // When no top-level call is active, doTopCall sets one up and calls this method again.
        // That way the dispatch below always runs inside a top call.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thiz, args);
        }
        // id selects which compiled function body runs; anything else runs the script itself
        switch (this.id) {
            default : result = runScript(this, cx, scope, thiz, args);break;
            case 1 : result = addslashes(this, cx, scope, thiz, args);break;
            case 2 : result = notificacion(this, cx, scope, thiz, args);break;
            case 3 : result = db_crear(this, cx, scope, thiz, args);break;
            case 4 : result = db_inicializar_sincronizacion(this, cx, scope, thiz, args);break;
            case 5 : result = dialog_login(this, cx, scope, thiz, args);break;
            case 6 : result = dialog_alta(this, cx, scope, thiz, args);break;
            case 7 : result = dialog_acercade(this, cx, scope, thiz, args);break;
            case 8 : result = msg_alerta(this, cx, scope, thiz, args);break;
            case 9 : result = login_acceder(this, cx, scope, thiz, args);break;
            case 10 : result = dump_var(this, cx, scope, thiz, args);break;
        }
        return result;
    }
    
    @Override
    public final Object exec(Context cx, Scriptable scope) {
        // Runs the instance with scope as both its scope and its this. The args array is null, and
        // runScript does not read it.
        return call(cx, scope, scope, null);
    }
    
    @Override
    public String getFunctionName() {
        // Id 0 is the anonymous script, and ids 1 to 10 return the names runScript binds. Any
        // other id also returns an empty name.
        String result = "";
        switch (this.id) {
            case 0 : result = ""; break;
            case 1 : result = "addslashes"; break;
            case 2 : result = "notificacion"; break;
            case 3 : result = "db_crear"; break;
            case 4 : result = "db_inicializar_sincronizacion"; break;
            case 5 : result = "dialog_login"; break;
            case 6 : result = "dialog_alta"; break;
            case 7 : result = "dialog_acercade"; break;
            case 8 : result = "msg_alerta"; break;
            case 9 : result = "login_acceder"; break;
            case 10 : result = "dump_var"; break;
        }
        return result;
    }
    
    @Override
    public int getLanguageVersion() {
        // 0 is Rhino's default language version.
        return 0;
    }
    
    @Override
    public int getParamAndVarCount() {
        // Counts parameters plus local variables for each id. The script's default of 10 covers
        // the ten function names it declares. Example: id 10 has arr and level plus dumped_text,
        // level_padding, j, item and value, giving 7, which matches getParamOrVarName indices 0 to
        // 6.
        int result = 0;
        switch (this.id) {
            default : result = 10; break;
            case 1 : result = 1; break;
            case 2 : result = 2; break;
            case 3 : result = 1; break;
            case 4 : result = 3; break;
            case 5 : result = 1; break;
            case 6 : result = 1; break;
            case 7 : result = 1; break;
            case 8 : result = 3; break;
            case 9 : result = 3; break;
            case 10 : result = 7; break;
        }
        return result;
    }
    
    @Override
    public int getParamCount() {
        // Counts declared parameters only, which gives each function's arity. For example,
        // msg_alerta and dump_var take 2, and functions that read no arguments report 0.
        int result = 0;
        switch (this.id) {
            case 0 : result = 0; break;
            case 1 : result = 1; break;
            case 2 : result = 1; break;
            case 3 : result = 0; break;
            case 4 : result = 0; break;
            case 5 : result = 0; break;
            case 6 : result = 0; break;
            case 7 : result = 0; break;
            case 8 : result = 2; break;
            case 9 : result = 0; break;
            case 10 : result = 2; break;
        }
        return result;
    }
    
    @Override
    public boolean getParamOrVarConst(int index) {
        // Every branch leaves the result false, so no parameter or variable is reported as const.
        boolean result = false;
        switch (this.id) {
            case 0: 
                switch (index) {
                }
                break;
            case 2: 
                switch (index) {
                    case 0 : result = false; break;
                }
                break;
            case 4: 
                switch (index) {
                    case 0 : result = false; break;
                }
                break;
            case 8: 
                switch (index) {
                    case 0 : result = false; break;
                }
                break;
            case 9: 
                switch (index) {
                    case 0 : result = false; break;
                }
                break;
            case 10: 
                switch (index) {
                    case 0 : result = false; break;
                }
                break;
        }
        return result;
    }
    
    @Override
    public String getParamOrVarName(int index) {
        // Valid indices run from 0 to getParamAndVarCount()-1 for the same id, with parameters
        // first. For the script, index i names the i-th function in the order runScript creates
        // and binds them.
        String result = "";
        switch (this.id) {
            default: 
                switch (index) {
                    default : result = "addslashes"; break;
                    case 1 : result = "notificacion"; break;
                    case 2 : result = "db_crear"; break;
                    case 3 : result = "db_inicializar_sincronizacion"; break;
                    case 4 : result = "dialog_login"; break;
                    case 5 : result = "dialog_alta"; break;
                    case 6 : result = "dialog_acercade"; break;
                    case 7 : result = "msg_alerta"; break;
                    case 8 : result = "login_acceder"; break;
                    case 9 : result = "dump_var"; break;
                }
                break;
            case 1: 
                result = "str";
                break;
            case 2: 
                switch (index) {
                    case 1 : result = "n"; break;
                    default : result = "mensaje"; break;
                }
                break;
            case 3: 
                result = "db";
                break;
            case 4: 
                switch (index) {
                    case 1 : result = "db"; break;
                    case 2 : result = "rs"; break;
                    default : result = "receta_idusuario"; break;
                }
                break;
            case 5: 
                result = "dialog_login";
                break;
            case 6: 
                result = "dialog_login";
                break;
            case 7: 
                result = "dialog_acercade";
                break;
            case 8: 
                switch (index) {
                    default : result = "titulo"; break;
                    case 1 : result = "mensaje"; break;
                    case 2 : result = "msgalert"; break;
                }
                break;
            case 9: 
                switch (index) {
                    default : result = "db"; break;
                    case 1 : result = "rs"; break;
                    case 2 : result = "params"; break;
                }
                break;
            case 10: 
                switch (index) {
                    default : result = "arr"; break;
                    case 1 : result = "level"; break;
                    case 2 : result = "dumped_text"; break;
                    case 3 : result = "level_padding"; break;
                    case 4 : result = "j"; break;
                    case 5 : result = "item"; break;
                    case 6 : result = "value"; break;
                }
                break;
        }
        return result;
    }
}

/*
 * Runs the categories window script on Rhino, with one class serving as both the top-level script
 * and each of its five nested functions, chosen by functionId. The top-level body includes helper
 * scripts and creates the search bar, activity indicator and table view as script variables. It
 * then sets view_filter to "categorias", registers four event handlers and finally calls
 * cargar_listado. cargar_listado checks connectivity and requests the category list through
 * jsonrpc, and the table's click handler toggles view_filter between "categorias" and "recetas" to
 * request a category's recipes, one recipe or the categories again. The handlers share state only
 * through names in the script's top scope, which they reach through their parent scope.
 */
package com.allenor.todosacocinar.js;

/**
 * Compiled script of the categories window.
 */
public class win_categorias
    extends org.mozilla.javascript.NativeFunction
    implements org.mozilla.javascript.Script
{
    /**
     * Boxed constants reused as numeric property values in the activity indicator literal: TEN
     * supplies both bottom and width, FIFTY the height.
     */
    private static java.lang.Integer TEN = new java.lang.Integer(10);

    private static java.lang.Integer FIFTY = new java.lang.Integer(50);

    /**
     * Selects which body call runs and which metadata the getters report: 0 is the top-level
     * script, 1 the table click handler, 2 to 4 the search bar change, return and cancel handlers,
     * and 5 cargar_listado. It is set once, in a constructor.
     */
    private int functionId;

    /**
     * Top-level body, reached through call when functionId is 0. Order matters: the variables
     * assigned here are the ones every handler later resolves by name, and cargar_listado is
     * invoked only after all includes and listener registrations.
     */
    private static java.lang.Object runScript(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        // Declares the script's variables in scope before any statement runs, using the names and
        // counts reported by getParamOrVarName and getParamAndVarCount.
        org.mozilla.javascript.ScriptRuntime.initScript(
            self, thisObj, cx, scope, false);
        win_categorias cargarListado;
        // Creates the functionId 5 instance and registers it in scope under the name
        // getFunctionName reports for it, cargar_listado, which the final callName0 resolves.
        cargarListado = new win_categorias(scope, cx, 5);
        org.mozilla.javascript.optimizer.OptRuntime.initFunction(
            cargarListado, 1,
            scope, cx);
        // getPropFunctionAndThis stores the receiver in the Context and lastStoredScriptable reads
        // it back, so the two must be evaluated back to back with no other lookup in between;
        // every method call in this script follows that pattern. The includes run in the order
        // listed.
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "libreria.js", cx, scope);
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "json2.js", cx, scope);
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "jsonrpc.js", cx, scope);
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "recetas.js", cx, scope);
        // bind finds the scope holding win, and setName assigns Titanium.UI.currentWindow to it;
        // initScript has already declared win, so the value lands in the script scope.
        org.mozilla.javascript.ScriptRuntime.setName(
            org.mozilla.javascript.ScriptRuntime.bind(
                cx, scope, "win"), org.mozilla.javascript.ScriptRuntime.getObjectProp(
                    org.mozilla.javascript.ScriptRuntime.getObjectProp(
                        org.mozilla.javascript.ScriptRuntime.name(
                            cx, scope, "Titanium"), "UI",
                            cx, scope), "currentWindow",
                            cx, scope), cx, scope, "win");
        // Search bar options as an object literal; the zeros in the int array mark both entries as
        // plain data properties rather than getters or setters.
        org.mozilla.javascript.ScriptRuntime.setName(
            org.mozilla.javascript.ScriptRuntime.bind(
                cx, scope, "search"), org.mozilla.javascript.optimizer.OptRuntime.call1(
                    org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                        org.mozilla.javascript.ScriptRuntime.getObjectProp(
                            org.mozilla.javascript.ScriptRuntime.name(
                                cx,
                                scope,
                                "Ti"), "UI",
                                cx, scope),
                                "createSearchBar",
                                cx, scope),
                    org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(
                        new java.lang.Object[] { "hintText", "barColor"},
                        new java.lang.Object[] { "Buscar...", "#000"},
                        new int[] { 0,0}, cx, scope), cx, scope),
                        cx, scope, "search");
        // Activity indicator shared by cargar_listado and the click handler, which show it and set
        // its message before each jsonrpc request. style is read from
        // Titanium.UI.iPhone.ActivityIndicatorStyle.PLAIN at creation time, so that property chain
        // must resolve when this runs.
        org.mozilla.javascript.ScriptRuntime.setName(
            org.mozilla.javascript.ScriptRuntime.bind(
                cx, scope, "actInd"), org.mozilla.javascript.optimizer.OptRuntime.call1(
                    org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                        org.mozilla.javascript.ScriptRuntime.getObjectProp(
                            org.mozilla.javascript.ScriptRuntime.name(
                                cx,
                                scope,
                                "Titanium"), "UI",
                                cx, scope),
                                "createActivityIndicator",
                                cx, scope),
                    org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(
                        new java.lang.Object[] { "bottom", "height", "width",
                        "style"},
                        new java.lang.Object[] { TEN, FIFTY, TEN,
                        org.mozilla.javascript.ScriptRuntime.getObjectProp(
                            org.mozilla.javascript.ScriptRuntime.getObjectProp(
                                org.mozilla.javascript.ScriptRuntime.getObjectProp(
                                    org.mozilla.javascript.ScriptRuntime.getObjectProp(
                                        org.mozilla.javascript.ScriptRuntime.name(
                                            cx,
                                            scope,
                                            "Titanium"),
                                            "UI", cx,
                                            scope),
                                            "iPhone",
                                            cx, scope),
                                            "ActivityIndicatorStyle",
                                            cx, scope),
                                            "PLAIN", cx, scope)},
                        new int[] { 0,0, 0,0}, cx, scope), cx, scope),
                        cx, scope, "actInd");
        // Created with an empty options literal; it is attached to win only inside cargar_listado,
        // and only on the online path.
        org.mozilla.javascript.ScriptRuntime.setName(
            org.mozilla.javascript.ScriptRuntime.bind(
                cx, scope, "tableview_categorias"), org.mozilla.javascript.optimizer.OptRuntime.call1(
                    org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                        org.mozilla.javascript.ScriptRuntime.getObjectProp(
                            org.mozilla.javascript.ScriptRuntime.name(
                                cx,
                                scope,
                                "Titanium"), "UI",
                                cx, scope),
                                "createTableView",
                                cx, scope),
                    org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx), org.mozilla.javascript.ScriptRuntime.newObjectLiteral(
                        org.mozilla.javascript.ScriptRuntime.emptyArgs,
                        org.mozilla.javascript.ScriptRuntime.emptyArgs,
                        new int[] {  }, cx, scope), cx, scope),
                        cx, scope, "tableview_categorias");
        // Initial state of the switch onItemClick reads. While it is "categorias", a click
        // requests json_recetas_listado and flips it to "recetas". While it is "recetas", a click
        // requests json_receta, or json_categorias for id -1 and flips it back.
        org.mozilla.javascript.ScriptRuntime.setName(
            org.mozilla.javascript.ScriptRuntime.bind(
                cx, scope, "view_filter"), "categorias", cx,
                scope, "view_filter");
        // Reused for each addEventListener call below; the pair is refilled right before each use
        // because lastStoredScriptable holds only the most recent receiver.
        org.mozilla.javascript.Callable addListener;
        org.mozilla.javascript.Scriptable listenerOwner;
        addListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
            org.mozilla.javascript.ScriptRuntime.name(
                cx, scope, "tableview_categorias"), "addEventListener",
                cx,
                scope);
        listenerOwner = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(
            cx);
        win_categorias clickHandler;
        // Each handler is a fresh instance whose functionId picks the body call runs; its parent
        // scope becomes scope, which is where it later resolves view_filter, actInd and the other
        // names.
        clickHandler = new win_categorias(scope, cx, 1);
        // call2 invokes tableview_categorias.addEventListener with the event name and the handler
        // as its two arguments.
        org.mozilla.javascript.optimizer.OptRuntime.call2(
            addListener,
            listenerOwner, "click",
            clickHandler,
            cx, scope);
        // Three listeners go on search, for change, return and cancel, each with its own instance.
        addListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
            org.mozilla.javascript.ScriptRuntime.name(
                cx, scope, "search"), "addEventListener", cx,
                scope);
        listenerOwner = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(
            cx);
        win_categorias changeHandler;
        // functionId 2 dispatches to onChange.
        changeHandler = new win_categorias(scope, cx, 2);
        org.mozilla.javascript.optimizer.OptRuntime.call2(
            addListener,
            listenerOwner, "change",
            changeHandler, cx,
            scope);
        addListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
            org.mozilla.javascript.ScriptRuntime.name(
                cx, scope, "search"), "addEventListener", cx,
                scope);
        listenerOwner = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(
            cx);
        win_categorias returnHandler;
        // functionId 3 dispatches to onReturn.
        returnHandler = new win_categorias(scope, cx, 3);
        org.mozilla.javascript.optimizer.OptRuntime.call2(
            addListener,
            listenerOwner, "return",
            returnHandler, cx,
            scope);
        addListener = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
            org.mozilla.javascript.ScriptRuntime.name(
                cx, scope, "search"), "addEventListener", cx,
                scope);
        listenerOwner = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(
            cx);
        win_categorias cancelHandler;
        // functionId 4 dispatches to onCancel.
        cancelHandler = new win_categorias(scope, cx, 4);
        org.mozilla.javascript.optimizer.OptRuntime.call2(
            addListener,
            listenerOwner, "cancel",
            cancelHandler, cx,
            scope);
        // These two includes run after the widgets and listeners are set up and before
        // cargar_listado, so anything they define is in scope by the time it runs.
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "menu.js", cx, scope);
        org.mozilla.javascript.optimizer.OptRuntime.call1(
            org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, scope, "Titanium"), "include", cx,
                    scope),
            org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx),
            "conexion.js", cx, scope);
        // The script's completion value is what cargar_listado returns, which is undefined on
        // every path.
        return org.mozilla.javascript.optimizer.OptRuntime.callName0(
            "cargar_listado", cx, scope);
    }

    /**
     * Click handler for tableview_categorias (functionId 1). e.rowData.id picks the row, and
     * view_filter decides the request; a view_filter other than the two tested strings makes the
     * click do nothing. The -1 test uses loose equality, so a numeric -1 id matches the string
     * "-1" as well.
     */
    private static java.lang.Object onItemClick(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        // Names resolve through the parent scope set at construction, not the scope argument
        // passed by the caller, so the handler sees the script's top-level variables.
        org.mozilla.javascript.Scriptable parentScope = self.getParentScope();
        // A short argument array is padded with undefined, so a call with no arguments yields e as
        // undefined instead of an index error; reading e.rowData on undefined then throws a
        // TypeError.
        java.lang.Object e = (args.length < 1 ? org.mozilla.javascript.ScriptRuntime.padArguments(
            args,
            1) : args)[0];
        java.lang.Object result;
        // Every path returns undefined.
        result = org.mozilla.javascript.Undefined.instance;
        java.lang.Object viewFilter;
        viewFilter = org.mozilla.javascript.ScriptRuntime.name(
            cx, parentScope, "view_filter");
        // Strict comparison: only the exact string "categorias" takes this branch.
        if (org.mozilla.javascript.ScriptRuntime.shallowEq(
                "categorias", viewFilter))
        {
            // A category row was tapped: load the recipes of that category
            java.lang.Object[] rpcArgs;
            org.mozilla.javascript.Scriptable rpcParams;
            java.lang.Object rowId;
            // Two-step read of e.rowData.id; throws a TypeError if rowData is absent.
            rowId = org.mozilla.javascript.ScriptRuntime.getObjectProp(
                e, "rowData", cx, parentScope);
            rowId = org.mozilla.javascript.ScriptRuntime.getObjectProp(
                rowId, "id",
                cx, parentScope);
            // Request parameters in fixed order; for row id 7 the JSON-RPC params become
            // ["categoria", "0", 7].
            rpcArgs = new java.lang.Object[] { "categoria", "0",
                rowId };
            // Null skip indices and a zero skip count give a dense array of exactly these
            // elements.
            rpcParams = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(
                rpcArgs, null,
                0, cx, parentScope);
            java.lang.Object activityIndicator;
            activityIndicator = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "actInd");
            // show is called before message is set; both act on actInd, resolved twice by name.
            org.mozilla.javascript.optimizer.OptRuntime.callProp0(
                activityIndicator,
                "show", cx, parentScope);
            org.mozilla.javascript.ScriptRuntime.setObjectProp(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, parentScope, "actInd"), "message", "Cargando...", cx);
            java.lang.Object rpcUrl;
            rpcUrl = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "rpc_url");
            java.lang.Object rpcCallback;
            rpcCallback = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "rpc_listado_recetas_categoria");
            // jsonrpc is resolved by name at call time and is not assigned by this script; it
            // receives the URL, the method name, the params array and the callback, in that order.
            org.mozilla.javascript.optimizer.OptRuntime.callName(
                new java.lang.Object[] { rpcUrl, "json_recetas_listado",
                    rpcParams, rpcCallback }, "jsonrpc",
                    cx, parentScope);
            // The filter flips right after jsonrpc returns, without waiting on
            // rpc_listado_recetas_categoria, so the next click is handled as a recipe click
            // whatever the request's outcome.
            org.mozilla.javascript.ScriptRuntime.setName(
                org.mozilla.javascript.ScriptRuntime.bind(
                    cx, parentScope, "view_filter"), "recetas", cx,
                    parentScope, "view_filter");
        }
        else if (org.mozilla.javascript.ScriptRuntime.shallowEq(
                "recetas", viewFilter))
        {
            // A recipe row shows that recipe; the row with id "-1" goes back to the categories
            if (!org.mozilla.javascript.ScriptRuntime.eq(
                    org.mozilla.javascript.ScriptRuntime.getObjectProp(
                        org.mozilla.javascript.ScriptRuntime.getObjectProp(
                            e, "rowData", cx, parentScope), "id", cx,
                            parentScope),
                    "-1"))
            {
                java.lang.Object[] rpcArgs;
                org.mozilla.javascript.Scriptable rpcParams;
                java.lang.Object rowId;
                rowId = org.mozilla.javascript.ScriptRuntime.getObjectProp(
                    e, "rowData", cx, parentScope);
                rowId = org.mozilla.javascript.ScriptRuntime.getObjectProp(
                    rowId, "id",
                    cx, parentScope);
                // Only the row id is sent; id 12 gives params [12] for json_receta, with
                // rpc_receta_visualizar as callback. view_filter stays "recetas", so further
                // clicks keep requesting recipes.
                rpcArgs = new java.lang.Object[] { rowId };
                rpcParams = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(
                    rpcArgs, null,
                    0, cx, parentScope);
                org.mozilla.javascript.optimizer.OptRuntime.callName(
                    new java.lang.Object[] { org.mozilla.javascript.ScriptRuntime.name(
                        cx, parentScope, "rpc_url"), "json_receta", rpcParams,
                        org.mozilla.javascript.ScriptRuntime.name(
                            cx, parentScope, "rpc_receta_visualizar") }, "jsonrpc",
                            cx, parentScope);
            }
            else
            {
                // Empty params array, the same request cargar_listado sends for the category list.
                org.mozilla.javascript.Scriptable rpcParams;
                rpcParams = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(
                    org.mozilla.javascript.ScriptRuntime.emptyArgs, null,
                    0, cx, parentScope);
                // Unlike the recipe branch above, this path shows the indicator before its
                // request.
                org.mozilla.javascript.optimizer.OptRuntime.callProp0(
                    org.mozilla.javascript.ScriptRuntime.name(
                        cx, parentScope, "actInd"),
                    "show", cx, parentScope);
                org.mozilla.javascript.ScriptRuntime.setObjectProp(
                    org.mozilla.javascript.ScriptRuntime.name(
                        cx, parentScope, "actInd"), "message", "Cargando...", cx);
                org.mozilla.javascript.optimizer.OptRuntime.callName(
                    new java.lang.Object[] { org.mozilla.javascript.ScriptRuntime.name(
                        cx, parentScope, "rpc_url"), "json_categorias", rpcParams,
                        org.mozilla.javascript.ScriptRuntime.name(
                            cx, parentScope, "rpc_categorias") }, "jsonrpc",
                            cx, parentScope);
                // Returns the switch to its initial value so the next click is handled as a
                // category click again.
                org.mozilla.javascript.ScriptRuntime.setName(
                    org.mozilla.javascript.ScriptRuntime.bind(
                        cx, parentScope, "view_filter"), "categorias", cx,
                        parentScope, "view_filter");
            }
        }
        return result;
    }

    /**
     * Search bar change handler (functionId 2); it returns undefined.
     */
    private static java.lang.Object onChange(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        org.mozilla.javascript.Scriptable parentScope = self.getParentScope();
        // Padded like onItemClick's argument, so e is undefined when the event arrives without
        // arguments, and reading value from it then throws a TypeError.
        java.lang.Object e = (args.length < 1 ? org.mozilla.javascript.ScriptRuntime.padArguments(
            args,
            1) : args)[0];
        java.lang.Object result;
        result = org.mozilla.javascript.Undefined.instance;
        org.mozilla.javascript.ScriptRuntime.getObjectProp(
            e, "value", cx, parentScope);
        return result;
    }

    /**
     * Handler for the search bar return event (functionId 3); it ignores its arguments and returns
     * undefined.
     */
    private static java.lang.Object onReturn(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        org.mozilla.javascript.Scriptable parentScope = self.getParentScope();
        java.lang.Object result;
        result = org.mozilla.javascript.Undefined.instance;
        java.lang.Object searchBar;
        searchBar = org.mozilla.javascript.ScriptRuntime.name(
            cx, parentScope, "search");
        // callProp0 looks up blur on the resolved search bar and calls it with no arguments and
        // the bar as this.
        org.mozilla.javascript.optimizer.OptRuntime.callProp0(
            searchBar, "blur",
            cx, parentScope);
        return result;
    }

    /**
     * Same body as onReturn, registered for the cancel event (functionId 4).
     */
    private static java.lang.Object onCancel(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        org.mozilla.javascript.Scriptable parentScope = self.getParentScope();
        java.lang.Object result;
        result = org.mozilla.javascript.Undefined.instance;
        java.lang.Object searchBar;
        searchBar = org.mozilla.javascript.ScriptRuntime.name(
            cx, parentScope, "search");
        org.mozilla.javascript.optimizer.OptRuntime.callProp0(
            searchBar, "blur",
            cx, parentScope);
        return result;
    }

    /**
     * Body of cargar_listado (functionId 5), called once at the end of the script; it takes no
     * parameters, and its only declared local is params.
     */
    private static java.lang.Object cargarListado(
        win_categorias self, org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        org.mozilla.javascript.Scriptable parentScope = self.getParentScope();
        java.lang.Object result;
        result = org.mozilla.javascript.Undefined.instance;
        java.lang.Object online;
        java.lang.Object network;
        network = org.mozilla.javascript.ScriptRuntime.name(
            cx, parentScope, "Titanium");
        network = org.mozilla.javascript.ScriptRuntime.getObjectProp(
            network, "Network",
            cx, parentScope);
        // getObjectPropNoWarn reads online without a strict-mode warning when the property is
        // absent; an absent value counts as offline.
        online = org.mozilla.javascript.ScriptRuntime.getObjectPropNoWarn(
            network, "online", cx);
        // toBoolean follows JavaScript truthiness, so undefined, null, false and 0 all take the
        // offline branch.
        if (!org.mozilla.javascript.ScriptRuntime.toBoolean(
                online))
        {
            java.lang.Object connectionAlert;
            connectionAlert = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "alconexion");
            // Offline: only the alert named alconexion is shown; nothing is added to win and no
            // request is sent.
            org.mozilla.javascript.optimizer.OptRuntime.callProp0(
                connectionAlert,
                "show", cx, parentScope);
        }
        else
        {
            org.mozilla.javascript.Callable addToWindow;
            org.mozilla.javascript.Scriptable windowObj;
            // The receiver of add is captured right after the lookup, per the lastStoredScriptable
            // rule.
            addToWindow = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, parentScope, "win"), "add", cx,
                    parentScope);
            windowObj = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(
                cx);
            // The table is added to win on every online call, before the request is sent.
            org.mozilla.javascript.optimizer.OptRuntime.call1(
                addToWindow,
                windowObj, org.mozilla.javascript.ScriptRuntime.name(
                    cx, parentScope, "tableview_categorias"), cx,
                    parentScope);
            java.lang.Object activityIndicator;
            activityIndicator = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "actInd");
            org.mozilla.javascript.optimizer.OptRuntime.callProp0(
                activityIndicator,
                "show", cx, parentScope);
            org.mozilla.javascript.ScriptRuntime.setObjectProp(
                org.mozilla.javascript.ScriptRuntime.name(
                    cx, parentScope, "actInd"), "message", "Cargando...", cx);
            java.lang.Object[] rpcArgs;
            org.mozilla.javascript.Scriptable rpcParams;
            rpcArgs = org.mozilla.javascript.ScriptRuntime.emptyArgs;
            // Empty params array for json_categorias; rpc_categorias is the callback, as in the
            // click handler's return-to-categories path.
            rpcParams = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(
                rpcArgs, null,
                0, cx, parentScope);
            java.lang.Object rpcUrl;
            rpcUrl = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "rpc_url");
            java.lang.Object rpcCallback;
            rpcCallback = org.mozilla.javascript.ScriptRuntime.name(
                cx, parentScope, "rpc_categorias");
            org.mozilla.javascript.optimizer.OptRuntime.callName(
                new java.lang.Object[] { rpcUrl, "json_categorias",
                    rpcParams, rpcCallback }, "jsonrpc",
                    cx, parentScope);
        }
        // Undefined on both the offline and online paths.
        return result;
    }

    /**
     * Top-level script instance with functionId 0; it does not call initScriptFunction, and call
     * routes it to runScript.
     */
    public win_categorias()
    {
        
        this.functionId = 0;
    }

    /**
     * Creates one of the script's function objects; every id, including the default, ends in
     * initScriptFunction, which sets the function's prototype and parent scope from scope.
     */
    public win_categorias(
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Context cx, int id)
    {
        
        this.functionId = id;
        // For example, id 3 goes through initReturn; ids outside 1 to 5 reach initScript, and call
        // later treats any such id like 0.
        switch (id)
        {
            case 1:
            {
                initScriptFunction(cx, scope);
                break;
            }
            case 2:
            {
                initChange(cx, scope);
                break;
            }
            case 3:
            {
                initReturn(cx, scope);
                break;
            }
            case 4:
            {
                initCancel(cx, scope);
                break;
            }
            case 5:
            {
                initCargarListado(cx, scope);
                break;
            }
            default:
            {
                initScript(cx, scope);
                break;
            }
        }
    }

    /**
     * Each init helper only forwards to initScriptFunction, so the ids differ in dispatch and
     * metadata, not in setup.
     */
    private final void initScript(
        org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initChange(
        org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initReturn(
        org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initCancel(
        org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initCargarListado(
        org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Entry point: hands a functionId 0 instance, whose call runs runScript, to
     * TiScriptRunner.main together with the command-line args.
     */
    public static void main(java.lang.String[] args)
    {
        org.appcelerator.titanium.TiScriptRunner.main(
            new win_categorias(), args);
    }

    @Override
    public final java.lang.Object call(
        org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope,
        org.mozilla.javascript.Scriptable thisObj, java.lang.Object[] args)
    {
        // With no top call active on cx, doTopCall sets one up and calls back into this method,
        // which then takes the functionId branch. For example, functionId 5 runs cargarListado,
        // and functionId 0 or any id other than 1 to 5 runs runScript.
        return (!org.mozilla.javascript.ScriptRuntime.hasTopCall(
                    cx) ? org.mozilla.javascript.ScriptRuntime.doTopCall(
                    this, cx, scope, thisObj, args) : (functionId == 2 ? onChange(
                        this, cx,
                        scope,
                        thisObj, args) : (functionId == 3 ? onReturn(
                            this, cx,
                            scope,
                            thisObj, args) : (functionId == 4 ? onCancel(
                                this, cx,
                                scope,
                                thisObj, args) : (functionId == 5 ? cargarListado(
                                    this, cx,
                                    scope,
                                    thisObj, args) : (functionId == 1 ? onItemClick(
                                        this, cx,
                                        scope,
                                        thisObj, args) : runScript(
                                        this, cx,
                                        scope,
                                        thisObj, args)))))));
    }

    @Override
    public final java.lang.Object exec(
        org.mozilla.javascript.Context cx,
        org.mozilla.javascript.Scriptable scope)
    {
        // Script.exec entry: scope serves as both scope and this, and args is null, which
        // runScript never reads.
        return call(cx, scope, scope, null);
    }

    @Override
    public java.lang.String getFunctionName()
    {
        // Only functionId 5 has a name, cargar_listado, which is what initFunction in runScript
        // binds it under; the handlers and the top-level script are anonymous.
        return (functionId == 2 ? "" : (functionId == 3 ? "" : (functionId == 4 ? "" : (functionId == 5 ? "cargar_listado" : (functionId == 1 ? "" : "")))));
    }

    @Override
    public int getLanguageVersion()
    {
        // 0 is Context.VERSION_DEFAULT.
        return 0;
    }

    @Override
    public int getParamAndVarCount()
    {
        // Parameters plus declared variables per function: 6 for the top-level script (win,
        // search, actInd, tableview_categorias, view_filter, cargar_listado), 2 for the click
        // handler (e, params) and 1 for each other function. Must agree with getParamOrVarName,
        // since initScript declares variables from these two.
        return (functionId == 2 ? 1 : (functionId == 3 ? 1 : (functionId == 4 ? 1 : (functionId == 5 ? 1 : (functionId == 1 ? 2 : 6)))));
    }

    @Override
    public int getParamCount()
    {
        // The leading entries of getParamOrVarName that are parameters: e for functionId 1 to 4,
        // and none for cargar_listado, whose params is a local, or for the top-level script.
        return (functionId == 2 ? 1 : (functionId == 3 ? 1 : (functionId == 4 ? 1 : (functionId == 5 ? 0 : (functionId == 1 ? 1 : 0)))));
    }

    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No parameter or variable of any function is const; every path falls through to false.
        switch (functionId)
        {
            case 2:
            case 3:
            case 4:
            case 5:
            {
                switch (index)
                {
                    default:
                    {
                        break;
                    }
                }
                break;
            }
            case 1:
            {
                switch (index)
                {
                    default:
                    {
                        break;
                    }
                }
                break;
            }
            default:
            {
                switch (index)
                {
                    default:
                    {
                        break;
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    public java.lang.String getParamOrVarName(int index)
    {
        // Indexes into the list whose length getParamAndVarCount gives. For example, functionId 0
        // with index 2 yields actInd and index 0 yields win, while functionId 1 yields e at index
        // 0 and params at index 1.
        return (functionId == 2 ? "e" : (functionId == 3 ? "e" : (functionId == 4 ? "e" : (functionId == 5 ? "params" : (functionId == 1 ? (index == 1 ? "params" : "e") : (index == 1 ? "search" : (index == 2 ? "actInd" : (index == 3 ? "tableview_categorias" : (index == 4 ? "view_filter" : (index == 5 ? "cargar_listado" : "win"))))))))));
    }

}

/*
 * Builds a window listing rows of tbrecetas on the Titanium JavaScript runtime, as a Rhino
 * NativeFunction whose functionId picks which of four bodies call runs. The top-level script (id
 * 0) first includes helper scripts. It then binds win to the current window, creates a table view
 * and registers a click handler and a misrecetas_listado listener. Finally it adds the table and
 * shows an activity indicator while listar_recetas fills the table from the database. The three
 * inner functions are separate instances of this class with the script's scope as parent, so at
 * call time they read the names the script bound there, such as win and tableview_misrecetas.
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

public class win_misrecetas extends NativeFunction implements Script {
  /**
   * Used for both the bottom offset and the width of the activity indicator, so changing it
   * changes both.
   */
  private static Integer INDICATOR_BOTTOM_AND_WIDTH = new Integer(10);
  private static Integer INDICATOR_HEIGHT = new Integer(50);
  /**
   * Selects which body call dispatches to and what the metadata getters report; the no-argument
   * constructor leaves it at 0, which makes that instance the top-level script.
   */
  private int functionId;

  /**
   * Top-level script body, which returns the result of actInd.hide(). The four includes run before
   * anything else. listar_recetas is created before the listeners and the final call that use it.
   */
  private static Object runScript(win_misrecetas self, Context cx, 
                                  Scriptable scope, Scriptable thisObj, 
                                  Object[] args)
  {
    // Declares each top-level name that getParamOrVarName reports (win, tableview_misrecetas,
    // listar_recetas, actInd) in scope before any statement runs, so the later bind calls find
    // them there.
    ScriptRuntime.initScript(self, thisObj, cx, scope, false);
    win_misrecetas fn;
    win_misrecetas clickHandler;
    win_misrecetas listadoHandler;
    Scriptable nameScope;
    Callable callable;
    Scriptable callThis;
    Object value;
    Object ui;
    Scriptable options;
    
    // initFunction with type 1 defines this function statement in scope under the name from
    // getFunctionName, so that name must stay listar_recetas for the callName0 lookups below and
    // in onListado to resolve.
    fn = new win_misrecetas(scope, cx, FUNCTION_LISTAR_RECETAS);
    OptRuntime.initFunction(fn, 1, scope, cx);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    // lastStoredScriptable returns the this saved by the getPropFunctionAndThis just before it, so
    // it must be read right after that call and before any other lookup replaces it.
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, "libreria.js", cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, "json2.js", cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, "jsonrpc.js", cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, "recetas.js", cx, scope);
    // bind finds the scope already holding win, where initScript declared it, and setName then
    // assigns the current window into that scope.
    nameScope = ScriptRuntime.bind(cx, scope, "win");
    value = ScriptRuntime.getObjectProp(
      ScriptRuntime.getObjectProp(
        ScriptRuntime.name(cx, scope, "Titanium"), 
        "UI", cx, scope), "currentWindow", 
      cx, scope);
    ScriptRuntime.setName(nameScope, value, cx, scope, "win");
    nameScope = ScriptRuntime.bind(cx, scope, "tableview_misrecetas");
    value = ScriptRuntime.name(cx, scope, "Titanium");
    ui = ScriptRuntime.getObjectProp(value, "UI", cx, scope);
    value 
      = OptRuntime.callProp0(ui, "createTableView", cx, scope);
    ScriptRuntime.setName(nameScope, value, cx, scope, "tableview_misrecetas");
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "tableview_misrecetas"), 
      "addEventListener", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    // Each handler is a fresh instance with its own functionId and this scope as parent; call
    // routes it to onClick or onListado.
    clickHandler = new win_misrecetas(scope, cx, FUNCTION_CLICK);
    OptRuntime.call2(callable, callThis, "click", clickHandler, 
      cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "win"), "addEventListener", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    listadoHandler = new win_misrecetas(scope, cx, FUNCTION_LISTADO);
    // Any misrecetas_listado event on the window reruns listar_recetas, which queries the database
    // again and rebuilds the table.
    OptRuntime.call2(
      callable, callThis, "misrecetas_listado", listadoHandler, cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, "menu.js", cx, scope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "win"), "add", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, 
      ScriptRuntime.name(cx, scope, "tableview_misrecetas"), cx, scope);
    nameScope = ScriptRuntime.bind(cx, scope, "actInd");
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.getObjectProp(
        ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), 
      "createActivityIndicator", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    // The int array holds one flag per property, and 0 makes each an ordinary value property. The
    // result is {bottom:10, height:50, width:10,
    // style:Titanium.UI.iPhone.ActivityIndicatorStyle.PLAIN}.
    options = ScriptRuntime.newObjectLiteral(
      new Object[] { "bottom", "height", "width", "style" }, 
      new Object[] {
        INDICATOR_BOTTOM_AND_WIDTH, 
        INDICATOR_HEIGHT, 
        INDICATOR_BOTTOM_AND_WIDTH, 
        ScriptRuntime.getObjectProp(
          ScriptRuntime.getObjectProp(
            ScriptRuntime.getObjectProp(
              ScriptRuntime.getObjectProp(
                ScriptRuntime.name(cx, scope, "Titanium"), 
                "UI", cx, scope), 
              "iPhone", cx, scope), "ActivityIndicatorStyle", cx, scope), 
          "PLAIN", cx, scope)
      }, 
      new int[] { 0, 0, 0, 0 }, cx, 
      scope);
    value = OptRuntime.call1(callable, callThis, options, cx, scope);
    ScriptRuntime.setName(nameScope, value, cx, scope, "actInd");
    // The indicator is shown and given its message, then listar_recetas runs to completion, and
    // only after it returns is the indicator hidden.
    OptRuntime.callProp0(
      ScriptRuntime.name(cx, scope, "actInd"), "show", cx, scope);
    ScriptRuntime.setObjectProp(
      ScriptRuntime.name(cx, scope, "actInd"), "message", "Cargando...", cx);
    OptRuntime.callName0("listar_recetas", cx, scope);
    return OptRuntime.callProp0(
      ScriptRuntime.name(cx, scope, "actInd"), "hide", cx, scope);
  }

  /**
   * Body of listar_recetas: opens the database named by CFG_DATABASE, reads every tbrecetas row
   * ordered by titulo and gives the table one row object per record. Names resolve through the
   * parent scope the function was created in, not the scope argument. CFG_DATABASE is not set in
   * this file and is looked up there on each call.
   */
  private static Object listarRecetas(win_misrecetas self, Context cx, 
                                      Scriptable scope, Scriptable thisObj, 
                                      Object[] args)
  {
    Scriptable parentScope = self.getParentScope();
    Object[] argValues;
    Callable callable;
    Scriptable callThis;
    Object row;
    Object db;
    Object rs;
    Scriptable misrecetas_data;
    
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.getObjectProp(
        ScriptRuntime.name(cx, parentScope, "Titanium"), 
        "Database", cx, parentScope), 
      "open", cx, parentScope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    db = OptRuntime.call1(callable, callThis, 
                          ScriptRuntime.name(cx, parentScope, "CFG_DATABASE"), cx, 
                          parentScope);
    callable = ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, parentScope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    rs = OptRuntime.call1(callable, callThis, "SELECT * FROM tbrecetas order by titulo", cx, 
                          parentScope);
    // One array is used throughout. It is passed to setData while still empty, filled by the loop,
    // then passed again so the table receives every row.
    misrecetas_data = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, parentScope, "tableview_misrecetas"), 
      "setData", cx, parentScope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    OptRuntime.call1(callable, callThis, misrecetas_data, cx, parentScope);
    
    // Loops while isValidRow is truthy, calling next at the end of each pass; an empty result
    // skips the loop and the table gets an empty array.
    while (ScriptRuntime.toBoolean(
      OptRuntime.callProp0(rs, "isValidRow", cx, parentScope))) {
      // push and its this are saved into locals before the row is built, because the fieldByName
      // lookups below replace the context's stored this.
      callable = ScriptRuntime.getPropFunctionAndThis(misrecetas_data, "push", cx, parentScope);
      callThis = ScriptRuntime.lastStoredScriptable(cx);
      argValues = new Object[5];
      // Java evaluates arguments left to right, so lastStoredScriptable here picks up rs, stored
      // by the getPropFunctionAndThis just before it.
      argValues[0] = OptRuntime.call1(
        ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parentScope), 
        ScriptRuntime.lastStoredScriptable(cx), "id", cx, parentScope);
      argValues[1] = OptRuntime.call1(
        ScriptRuntime.getPropFunctionAndThis(rs, "fieldByName", cx, parentScope), 
        ScriptRuntime.lastStoredScriptable(cx), "titulo", cx, parentScope);
      argValues[2] = Boolean.TRUE;
      argValues[3] = "#BA770E";
      argValues[4] = "#fff";
      
      // Example: a record with id 3 and titulo Tarta becomes {id:3, title:'Tarta', hasChild:true,
      // color:'#BA770E', selectedColor:'#fff'}.
      row = ScriptRuntime.newObjectLiteral(
        new Object[] { "id", "title", "hasChild", "color", "selectedColor" }, 
        argValues, new int[] { 0, 0, 0, 0, 0 }, 
        cx, parentScope);
      OptRuntime.call1(callable, callThis, row, cx, parentScope);
      OptRuntime.callProp0(rs, "next", cx, parentScope);
    }
    OptRuntime.call1(
      ScriptRuntime.getPropFunctionAndThis(
        ScriptRuntime.name(cx, parentScope, "tableview_misrecetas"), 
        "setData", cx, parentScope), 
      ScriptRuntime.lastStoredScriptable(cx), misrecetas_data, cx, 
      parentScope);
    // The result set is closed before the database connection it came from.
    OptRuntime.callProp0(rs, "close", cx, parentScope);
    OptRuntime.callProp0(db, "close", cx, parentScope);
    return Undefined.instance;
  }

  /**
   * Click handler on the table: reads rowData.id from the event, which is the id field
   * listar_recetas stored on each row. It passes that id to receta_visualizar, found by name in
   * the parent scope at click time and not defined in this file.
   */
  private static Object onClick(win_misrecetas self, Context cx, 
                                Scriptable scope, Scriptable thisObj, 
                                Object[] args)
  {
    Scriptable parentScope = self.getParentScope();
    Object[] params;
    Object rowData;
    Object id;
    
    // Pads a missing event argument with undefined so params[0] can always be indexed.
    params = (args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args;
    rowData = ScriptRuntime.getObjectProp(params[0], "rowData", cx, parentScope);
    id = ScriptRuntime.getObjectProp(rowData, "id", cx, parentScope);
    OptRuntime.callName(new Object[] { id }, "receta_visualizar", cx, parentScope);
    return Undefined.instance;
  }

  /**
   * Listener for misrecetas_listado; ignores its event argument and rebuilds the table by calling
   * listar_recetas through the parent scope.
   */
  private static Object onListado(win_misrecetas self, Context cx, 
                                  Scriptable scope, Scriptable thisObj, 
                                  Object[] args)
  {
    Scriptable parentScope = self.getParentScope();
    OptRuntime.callName0("listar_recetas", cx, parentScope);
    return Undefined.instance;
  }

  public win_misrecetas() {}

  /**
   * Stores id before initScriptFunction so later calls dispatch to the matching body. Each init
   * method only runs initScriptFunction with the given scope as parent, and any id outside 1 to 3
   * takes the listar_recetas path.
   */
  public win_misrecetas(Scriptable scope, Context cx, int id) {
    functionId = id;
    switch (id) {
    case FUNCTION_LISTAR_RECETAS:
      initListarRecetas(cx, scope);
      break;
    case FUNCTION_CLICK:
      initClick(cx, scope);
      break;
    case FUNCTION_LISTADO:
      initListado(cx, scope);
      break;
    default:
      initListarRecetas(cx, scope);
    }
  }

  private final void initListarRecetas(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initClick(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  private final void initListado(Context cx, Scriptable scope) {
    initScriptFunction(cx, scope);
  }

  /**
   * Hands a top-level instance, functionId 0, to TiScriptRunner.main.
   */
  public static void main(String[] args) {
    TiScriptRunner.main(new win_misrecetas(), args);
  }

  // Ids of the compiled functions this class dispatches to
  private static final int FUNCTION_SCRIPT = 0, 
                           FUNCTION_LISTAR_RECETAS = 1, 
                           FUNCTION_CLICK = 2, 
                           FUNCTION_LISTADO = 3;

  /**
   * Rhino needs an active top call on the context. On first entry doTopCall sets one up and
   * re-enters this method, which then dispatches on functionId; any id outside 1 to 3 runs the
   * script body.
   */
  @Override
  public final Object call(Context cx, Scriptable scope, 
                           Scriptable thisObj, Object[] args)
  {
    if (!ScriptRuntime.hasTopCall(cx)) {
      return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }
    switch (functionId) {
    default:
      return runScript(this, cx, scope, thisObj, args);
    case FUNCTION_LISTAR_RECETAS:
      return listarRecetas(this, cx, scope, thisObj, args);
    case FUNCTION_CLICK:
      return onClick(this, cx, scope, thisObj, args);
    case FUNCTION_LISTADO:
      return onListado(this, cx, scope, thisObj, args);
    }
  }

  /**
   * Runs as a script with scope serving as both scope and this, and null args, which runScript
   * never reads.
   */
  @Override
  public final Object exec(Context cx, Scriptable scope) {
    return call(cx, scope, scope, null);
  }

  /**
   * Only listar_recetas has a name, the one its function statement is defined under in runScript.
   */
  @Override
  public String getFunctionName() {
    switch (functionId) {
    default: return "";
    case FUNCTION_LISTAR_RECETAS: return "listar_recetas";
    case FUNCTION_CLICK: return "";
    case FUNCTION_LISTADO: return "";
    }
  }

  @Override
  public int getParamCount() {
    switch (functionId) {
    default: return 0;
    case FUNCTION_LISTAR_RECETAS: return 0;
    case FUNCTION_CLICK: return 1;
    case FUNCTION_LISTADO: return 0;
    }
  }

  /**
   * Parameters plus locals per body: the script's four top-level names, db, rs and misrecetas_data
   * for listar_recetas, and the single parameter e for the click handler.
   */
  @Override
  public int getParamAndVarCount() {
    switch (functionId) {
    default: return 4;
    case FUNCTION_LISTAR_RECETAS: return 3;
    case FUNCTION_CLICK: return 1;
    case FUNCTION_LISTADO: return 0;
    }
  }

  /**
   * Index 0, and any index not listed, maps to the first name of each body's table.
   */
  @Override
  public String getParamOrVarName(int index) {
    switch (functionId) {
    default:
      switch (index) {
      case 1: return "tableview_misrecetas";
      case 2: return "listar_recetas";
      case 3: return "actInd";
      default: return "win"; // param length = 0
      }

    case FUNCTION_LISTAR_RECETAS:
      switch (index) {
      case 1: return "rs";
      case 2: return "misrecetas_data";
      default: return "db"; // param length = 0
      }

    case FUNCTION_CLICK:
      return "e";

    case FUNCTION_LISTADO: return null;
    }
  }

  /**
   * Every case falls through to false, so no name of any body is const.
   */
  @Override
  public boolean getParamOrVarConst(int index) {
    switch (functionId) {
    case FUNCTION_LISTAR_RECETAS:
    case FUNCTION_CLICK:
    case FUNCTION_LISTADO:
    case FUNCTION_SCRIPT:
    default:
      break;
    }
    return false;
  }

  /**
   * 0 is Rhino's default language version.
   */
  @Override
  public int getLanguageVersion() {
    return 0;
  }

}

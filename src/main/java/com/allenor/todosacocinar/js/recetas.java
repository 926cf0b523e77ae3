/*
 * Implements a set of Rhino script functions as one NativeFunction class, where the id field picks
 * which body runs: id 0 is the top-level script and ids 1 to 10 are named functions. Running the
 * script (exec, then call, then runScript) creates one instance per id and binds each into the
 * scope under its getFunctionName. The rpc_ handlers read responseText from thisObj and parse it
 * twice as JSON, then fill a table, open a recipe window, show a notice or store a login id.
 * receta_visualizar, receta_dificultad and receta_borrar work on the local database instead. Every
 * body resolves shared names such as JSON, actInd, win, notificacion and the loop counter i
 * through its parent scope, so these must exist there before a handler runs.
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
 * A single Java class serves as the Script (id 0) and as each of its ten functions. Every
 * id-dependent method (getFunctionName, getParamCount, getParamAndVarCount, getParamOrVarName,
 * call) switches on id, so adding a function means extending all of those switches and runScript
 * together.
 */
public class recetas extends NativeFunction implements Script {

	// compiled /<br \/>/g, shared by all instances
	private static Object _brRegExp;
	/**
	 * Set once, under the class lock in initRegExp, after _brRegExp is compiled. The pattern is
	 * therefore compiled a single time per class load, however many scopes create an id 7
	 * instance.
	 */
	private static boolean _brRegExpDone;

	// difficulty code for "Dif\u00edcil"
	private static Integer _dificultadDificil = new Integer(2);

	// regular expressions wrapped for this function's scope
	private Object[] _regExps;

	/**
	 * Selects which body this instance runs: 0 for the top-level script, 1 to 10 for the named
	 * functions. It is fixed at construction and never reassigned.
	 */
	private int id;

	/**
	 * Used only for the top-level script (id 0). It runs no scope setup, because runScript does
	 * that when call dispatches to it.
	 */
	public recetas() 
	{
	    this.id = 0;
	}
	
	/**
	 * Builds a function instance for the given id. Each _init_ method ties the instance to scope
	 * through initScriptFunction, and id 7 also prepares the regular expression it needs.
	 */
	public recetas(Scriptable scope,Context cx,int id) 
	{
	    this.id = id;
	    switch (id) {
	    case 2:
	        _init_rpc_listado_favoritas(cx, scope);
	        break;
	    case 3:
	        _init_rpc_favoritas_marcar(cx, scope);
	        break;
	    case 4:
	        _init_rpc_listado_recetas_categoria(cx, scope);
	        break;
	    case 5:
	        _init_rpc_receta_visualizar(cx, scope);
	        break;
	    case 6:
	        _init_rpc_categorias(cx, scope);
	        break;
	    case 7:
	        _init_receta_visualizar(cx, scope);
	        break;
	    case 8:
	        _init_rpc_receta_login(cx, scope);
	        break;
	    case 9:
	        _init_receta_dificultad(cx, scope);
	        break;
	    case 10:
	        _init_receta_borrar(cx, scope);
	        break;
	    // Id 1 reaches this default branch, as does any id outside 2 to 10. Such ids get only
	    // initScriptFunction, which is the same setup as the other plain cases.
	    default:
	        _init_rpc_listado_recientes(cx, scope);
	        break;
	    }
	}

	private final void _init_rpc_listado_recientes(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_receta_borrar(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_rpc_listado_favoritas(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_rpc_favoritas_marcar(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_rpc_listado_recetas_categoria(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_rpc_receta_visualizar(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_rpc_categorias(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	/**
	 * Besides the common setup, wraps the shared <br /> pattern for this scope and stores it in
	 * _regExps, which receta_visualizar reads as fn._regExps[0]. Only id 7 instances ever have a
	 * non-null _regExps.
	 */
	private final void _init_receta_visualizar(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	    // One slot, because receta_visualizar uses a single regular expression, at index 0.
	    Object[] regExps = new Object[1];
	    RegExpProxy reg = ScriptRuntime.checkRegExpProxy(cx);
	    // Must run before the wrap on the next line, since _brRegExp stays null until the first
	    // call compiles it.
	    initRegExp(reg, cx);
	    regExps[0] = reg.wrapRegExp(cx, scope, _brRegExp);
	    _regExps = regExps;
	}

	private final void _init_rpc_receta_login(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	private final void _init_receta_dificultad(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	/**
	 * Compiles the pattern <br \/> with the g flag once. Being synchronized and static, two scopes
	 * initialising at the same time cannot both compile it, and neither can see the done flag set
	 * before _brRegExp is assigned.
	 */
	private synchronized static void initRegExp(RegExpProxy reg,Context cx) {
	    if (!_brRegExpDone) {
	        _brRegExp = reg.compileRegExp(cx,"<br \\/>","g");
	        _brRegExpDone=true;
	    }
	}

	/**
	 * Runs the top-level script through TiScriptRunner with an id 0 instance and passes the
	 * command-line arguments along.
	 */
	public static void main(String[] s) 
	{
	    TiScriptRunner.main(new recetas(), s );
	}

	@Override
	public int getLanguageVersion() { return 0; }

	/**
	 * Declared parameter count per id: receta_visualizar and receta_borrar take an id,
	 * receta_dificultad takes tipo, and every other body takes none.
	 */
	@Override
	public int getParamCount()      {
	    switch(id) {
	    case 1: return 0;
	    case 2: return 0;
	    case 3: return 0;
	    case 4: return 0;
	    case 5: return 0;
	    case 6: return 0;
	    case 7: return 1;
	    case 8: return 0;
	    case 9: return 1;
	    case 10: return 1;
	    }
	    // Ids outside 1 to 10, including the script's 0, take no parameters.
	    return 0;
	}

	/**
	 * Number of parameter plus local slots per id. It must match the names getParamOrVarName
	 * yields for indexes 0 up to count minus 1. For example, id 7 reports 7, covering id, db,
	 * receta, w, html_ingredientes, receta_ingredientes and webview. The default of 10 counts the
	 * script's ten function names.
	 */
	@Override
	public int getParamAndVarCount()   {
	    switch(id) {
	    case 1: return 3;
	    case 2: return 3;
	    case 3: return 3;
	    case 4: return 3;
	    case 5: return 4;
	    case 6: return 3;
	    case 7: return 7;
	    case 8: return 2;
	    case 9: return 1;
	    case 10: return 2;
	    }
	    return 10;
	}


	/**
	 * The name under which runScript binds each function into the scope; the script itself (id 0)
	 * gets the empty name.
	 */
	@Override
	public String getFunctionName() 
	{
	    switch(id) {
	    case 1: return "rpc_listado_recientes";
	    case 2: return "rpc_listado_favoritas";
	    case 3: return "rpc_favoritas_marcar";
	    case 4: return "rpc_listado_recetas_categoria";
	    case 5: return "rpc_receta_visualizar";
	    case 6: return "rpc_categorias";
	    case 7: return "receta_visualizar";
	    case 8: return "rpc_receta_login";
	    case 9: return "receta_dificultad";
	    case 10: return "receta_borrar";
	    }
	    return "";
	}


	/**
	 * Every branch falls through to return false, so no parameter or variable of any id is
	 * reported as const.
	 */
	@Override
	public boolean getParamOrVarConst(int i) {
	    switch(id) {
	    case 1:
	        switch(i) {
	        
	        }
	        break;
	    case 2:
	        switch(i) {
	        
	        }
	        break;
	    case 3:
	        switch(i) {
	        
	        }
	        break;
	    case 4:
	        switch(i) {
	        
	        }
	        break;
	    case 5:
	        switch(i) {
	        
	        }
	        break;
	    case 6:
	        switch(i) {
	        
	        }
	        break;
	    case 7:
	        switch(i) {
	        
	        }
	        break;
	    case 8:
	        switch(i) {
	        
	        }
	        break;
	    case 9:
	        break;
	    case 10:
	        switch(i) {
	        
	        }
	        break;
	    default:
	        switch(i) {
	        
	        }
	    
	        break;
	    }
	    return false; 
	}

	/**
	 * Index 0 always lands on a switch's default branch, so that branch holds the parameter, or
	 * the first local when there is no parameter. Ids 7 and 10 give "id" there and id 9 gives
	 * "tipo". For id 0 the ten names are the functions runScript defines, in id order.
	 */
	@Override
	public String getParamOrVarName(int i) 
	{
	  switch(id) 
	  {
	    case 1: 
	      switch(i) {
	        case 1: return "resultado";
	        case 2: return "listado_recetas";
	        default: return "data";
	      }
	    case 2: 
	      switch(i) {
	        case 1: return "resultado";
	        case 2: return "listado_recetas";
	        default: return "data";
	      }
	    case 3: 
	      switch(i) {
	        case 1: return "resultado";
	        case 2: return "respuesta";
	        default: return "data";
	      }
	    case 4: 
	      switch(i) {
	        case 1: return "resultado";
	        case 2: return "listado_recetas";
	        default: return "data";
	      }
	    case 5: 
	      switch(i) {
	        case 1: return "receta";
	        case 2: return "w";
	        case 3: return "webview";
	        default: return "resultado";
	      }
	    case 6: 
	      switch(i) {
	        case 1: return "resultado";
	        case 2: return "listado";
	        default: return "data";
	      }
	    case 7: 
	      switch(i) {
	        case 1: return "db";
	        case 2: return "receta";
	        case 3: return "w";
	        case 4: return "html_ingredientes";
	        case 5: return "receta_ingredientes";
	        case 6: return "webview";
	        default: return "id";
	      }
	    case 8: 
	      switch(i) {
	        case 1: return "login_resultado";
	        default: return "resultado";
	      }
	    case 9: 
	      switch(i) {
	        default: return "tipo";
	      }
	    case 10: 
	      switch(i) {
	        case 1: return "db";
	        default: return "id";
	      }
	    default: 
	      switch(i) {
	        case 1: return "rpc_listado_favoritas";
	        case 2: return "rpc_favoritas_marcar";
	        case 3: return "rpc_listado_recetas_categoria";
	        case 4: return "rpc_receta_visualizar";
	        case 5: return "rpc_categorias";
	        case 6: return "receta_visualizar";
	        case 7: return "rpc_receta_login";
	        case 8: return "receta_dificultad";
	        case 9: return "receta_borrar";
	        default: return "rpc_listado_recientes";
	      }
	    }
	}

	@Override
	public final java.lang.Object exec(Context cx, Scriptable scope) 
	{
	    // Runs the top-level script with scope as both the scope and this, and with a null
	    // argument array.
	    return call(cx,scope,scope,null);
	}

	@Override
	public final java.lang.Object call(
	    Context cx, 
	    Scriptable scope, 
	    Scriptable thisObj, 
	    java.lang.Object[] args ) 
	{
	    // When no top-level call is active, doTopCall sets one up and calls back into this method.
	    // The dispatch below therefore always runs inside a top call.
	    if (!ScriptRuntime.hasTopCall(cx))
	        return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
	    switch(id) {
	    case 1: 
	         return rpc_listado_recientes(this, cx, scope, thisObj, args);
	    case 2: 
	         return rpc_listado_favoritas(this, cx, scope, thisObj, args);
	    case 3: 
	         return rpc_favoritas_marcar(this, cx, scope, thisObj, args);
	    case 4: 
	         return rpc_listado_recetas_categoria(this, cx, scope, thisObj, args);
	    case 5: 
	         return rpc_receta_visualizar(this, cx, scope, thisObj, args);
	    case 6: 
	         return rpc_categorias(this, cx, scope, thisObj, args);
	    case 7: 
	         return receta_visualizar(this, cx, scope, thisObj, args);
	    case 8: 
	         return rpc_receta_login(this, cx, scope, thisObj, args);
	    case 9: 
	         return receta_dificultad(this, cx, scope, thisObj, args);
	    case 10: 
	         return receta_borrar(this, cx, scope, thisObj, args);
	    // Id 0, and any id not listed, runs the script body.
	    default:
	         return runScript(this, cx, scope, thisObj, args);
	    }

	}

	
	/**
	 * Calls initScript for the script's top-level declarations. It then creates the ten function
	 * instances and has initFunction bind each into scope under its getFunctionName, so the bodies
	 * can reach each other by name, as receta_visualizar does with receta_dificultad. It defines
	 * functions only and returns undefined.
	 */
	private static java.lang.Object runScript
	    (recetas script, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    recetas fn;
	    ScriptRuntime.initScript(script, thisObj, cx, scope, false);
	    // The same local fn is reused for every instance; each one stays reachable through the
	    // binding initFunction makes in scope.
	    fn =new recetas(scope,cx,1);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,2);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,3);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,4);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,5);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,6);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,7);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,8);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,9);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    fn =new recetas(scope,cx,10);
	    OptRuntime.initFunction(fn,1,scope,cx);
	    return Undefined.instance;
	}
	
	/**
	 * Handles the reply for the recent list: wraps responseText in brackets and parses it, parses
	 * element 0's result field again as JSON, and turns each entry into a table row.
	 */
	private static java.lang.Object rpc_listado_recientes
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    // Names resolve through the scope the function was defined in, not through the scope
	    // argument.
	    Scriptable parentScope=fn.getParentScope();
	    Scriptable data=OptRuntime.newArrayLiteral( ScriptRuntime.emptyArgs,null, 0,cx,parentScope);
	    // Wrapping in brackets makes the reply an array, so element 0 is the reply object. For a
	    // responseText of {"result":"[{\"id\":3,\"titulo\":\"Sopa\"}]"}, element 0's result is the
	    // text that the next line parses into one entry with id 3 and titulo Sopa. result must
	    // therefore be JSON text for that second parse to succeed.
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object listadoRecetas=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    // The counter i is set and read by name through the parent scope, not held as a Java
	    // local. Every list handler here shares and resets that same i binding.
	    ScriptRuntime.setName(ScriptRuntime.bind(cx,parentScope,"i"),OptRuntime.zeroObj,cx,parentScope,"i");
	    // The bound re-reads length on each pass, so i runs 0, 1, and so on up to length minus 1;
	    // an empty list skips the loop entirely.
	    while(ScriptRuntime.cmp_LT(ScriptRuntime.name(cx,parentScope,"i"),ScriptRuntime.getObjectProp(listadoRecetas,"length",cx,parentScope)))
	    {
	    // Each row takes id and titulo from the current entry, always shows a child marker and
	    // uses fixed colours.
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(data,"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "title",
	        "hasChild",
	        "color",
	        "selectedColor"
	    },new Object[]{
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"id",cx,parentScope),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"titulo",cx,parentScope)
	        ,Boolean.TRUE
	        ,"#BA770E"
	        ,"#fff"
	    },new int[]{0,0,0,0,0},cx,parentScope),cx,parentScope);
	    ScriptRuntime.nameIncrDecr(parentScope,"i",cx,2);
	    }
	    // The whole table is replaced in one setData call after the loop, even with an empty data
	    // array, and then the activity indicator actInd is hidden. Both names must exist in the
	    // parent scope.
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"tableview_recientes"),"setData",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),data,cx,parentScope);
	    OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"actInd"),"hide",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Same parsing and row building as rpc_listado_recientes, but the rows go to
	 * tableview_favoritas.
	 */
	private static java.lang.Object rpc_listado_favoritas
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    Scriptable data=OptRuntime.newArrayLiteral( ScriptRuntime.emptyArgs,null, 0,cx,parentScope);
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object listadoRecetas=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    // Shares the scope-bound i with the other list handlers, resetting it to 0 before
	    // counting.
	    ScriptRuntime.setName(ScriptRuntime.bind(cx,parentScope,"i"),OptRuntime.zeroObj,cx,parentScope,"i");
	    while(ScriptRuntime.cmp_LT(ScriptRuntime.name(cx,parentScope,"i"),ScriptRuntime.getObjectProp(listadoRecetas,"length",cx,parentScope)))
	    {
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(data,"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "title",
	        "hasChild",
	        "color",
	        "selectedColor"
	    },new Object[]{
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"id",cx,parentScope),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"titulo",cx,parentScope)
	        ,Boolean.TRUE
	        ,"#BA770E"
	        ,"#fff"
	    },new int[]{0,0,0,0,0},cx,parentScope),cx,parentScope);
	    ScriptRuntime.nameIncrDecr(parentScope,"i",cx,2);
	    }
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"tableview_favoritas"),"setData",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),data,cx,parentScope);
	    OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"actInd"),"hide",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Handles the reply to a favourite toggle. It parses the reply the same two-step way and
	 * passes element 0's resultado field of the inner list to notificacion, so the text the server
	 * returns is shown unchanged.
	 */
	private static java.lang.Object rpc_favoritas_marcar
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    OptRuntime.newArrayLiteral( ScriptRuntime.emptyArgs,null, 0,cx,parentScope);
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    // The inner list must have at least one entry. If it is empty, element 0 is undefined and
	    // reading resultado from it throws a TypeError before notificacion is called.
	    OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope),OptRuntime.zeroObj,cx,parentScope),"resultado",cx,parentScope)},"notificacion",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Fills tableview_categorias with the recipe list of one category, led by a fixed back row.
	 */
	private static java.lang.Object rpc_listado_recetas_categoria
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    Scriptable data=OptRuntime.newArrayLiteral( ScriptRuntime.emptyArgs,null, 0,cx,parentScope);
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object listadoRecetas=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    // first row navigates back up
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(data,"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "title",
	        "rightImage",
	        "hasChild",
	        "color",
	        "selectedColor"
	    },new Object[]{
	        "-1"
	        ,".."
	        ,"back.png"
	        ,Boolean.FALSE
	        ,"#BA770E"
	        ,"#fff"
	    },new int[]{0,0,0,0,0,0},cx,parentScope),cx,parentScope);
	    // Because the back row is pushed first, entry n of the list becomes row n+1. A list of two
	    // recipes gives three rows, the first with id "-1" and no child marker.
	    ScriptRuntime.setName(ScriptRuntime.bind(cx,parentScope,"i"),OptRuntime.zeroObj,cx,parentScope,"i");
	    while(ScriptRuntime.cmp_LT(ScriptRuntime.name(cx,parentScope,"i"),ScriptRuntime.getObjectProp(listadoRecetas,"length",cx,parentScope)))
	    {
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(data,"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "title",
	        "hasChild",
	        "color",
	        "selectedColor"
	    },new Object[]{
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"id",cx,parentScope),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listadoRecetas,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"titulo",cx,parentScope)
	        ,Boolean.TRUE
	        ,"#BA770E"
	        ,"#fff"
	    },new int[]{0,0,0,0,0},cx,parentScope),cx,parentScope);
	    ScriptRuntime.nameIncrDecr(parentScope,"i",cx,2);
	    }
	    // Writes to the same table as rpc_categorias, so this list replaces the categories in
	    // place. The back row's id "-1" sets it apart from the recipe rows there.
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"tableview_categorias"),"setData",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),data,cx,parentScope);
	    OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"actInd"),"hide",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Shows one recipe from a server reply in a new window holding a web view, and saves its
	 * sharing fields under the receta_compartir property.
	 */
	private static java.lang.Object rpc_receta_visualizar
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    // Connectivity is checked when the reply is handled. When offline, this body only raises
	    // msg_alerta with an error title and message and never reads responseText.
	    if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"Network",cx,parentScope),"online",cx)))
	    {
	    OptRuntime.callName((new Object[]{
	        "Error"
	        ,"No hay conexi\u00f3n de datos"
	    }),"msg_alerta",cx,parentScope);
	    }
	    else
	    {
	    // Same two-step parse as the list handlers. The recipe is element 0 of the inner list,
	    // which every field read below indexes with zeroObj.
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object receta=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    // The window title is "Receta: " followed by titulo, and receta_id carries the recipe id
	    // to the window whose url is win_receta_visualizar_rpc.js.
	    java.lang.Object w=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createWindow",cx,parentScope)
	        ,ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.newObjectLiteral(new Object[]{"title","url","receta_id"},new Object[]{
	        ScriptRuntime.add("Receta: ",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"titulo",cx,parentScope))
	        ,"win_receta_visualizar_rpc.js"
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope)
	    },new int[]{0,0,0},cx,parentScope),cx,parentScope);
	    java.lang.Object webview=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createWebView",cx,parentScope)
	        ,ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.newObjectLiteral(new Object[]{"height","width"},new Object[]{
	        "auto"
	        ,"auto"
	    },new int[]{0,0},cx,parentScope),cx,parentScope);
	    // setBuiltInZoomControls and setUseWideViewPort are set as plain properties under these
	    // names, the same way as backgroundColor and scalesPageToFit.
	    ScriptRuntime.setObjectProp(webview,"backgroundColor","#FFD761",cx);
	    ScriptRuntime.setObjectProp(webview,"scalesPageToFit",Boolean.TRUE,cx);
	    ScriptRuntime.setObjectProp(webview,"setBuiltInZoomControls",Boolean.FALSE,cx);
	    ScriptRuntime.setObjectProp(webview,"setUseWideViewPort",Boolean.TRUE,cx);
	    // The page inserts the server's ingredientes text unchanged, then tiempo followed by "
	    // min.", then personas, dificultad as received, descripcion and preparacion, each after a
	    // fixed heading. The values go into the HTML as they are, so tags such as <br /> inside
	    // them take effect.
	    ScriptRuntime.setObjectProp(webview,"html",
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        (java.lang.Object)ScriptRuntime.add("<html><head><meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes\" /><style type=\"text/css\">img { width: 300px; }</style></head><body style=\"font-size: 12px;\"><b>Titulo:</b> ",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"titulo",cx,parentScope)),
	        "<br /><br /><b>Ingredientes:</b> <br /><br />"),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"ingredientes",cx,parentScope),cx),
	        "<br /><b>Descripci\u00f3n:</b><br /><br />Tiempo: "),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"tiempo",cx,parentScope),cx),
	        " min.<br />N\u00ba Personas: "),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"personas",cx,parentScope),cx),
	        "<br />Dificultad: "),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"dificultad",cx,parentScope),cx),
	        "<br />"),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"descripcion",cx,parentScope),cx),
	        "<br /><b>Preparaci\u00f3n:</b><br />"),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"preparacion",cx,parentScope),cx),
	        cx);
	    // Each later step reads html back and appends to it, so the order of these lines is the
	    // order of the markup: the opening div, three buttons, the closing div, and last the
	    // closing body and html tags.
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"<div id=\"compartir\" style=\"text-align: center; margin-top: 20px;\">"),cx);
	    // Each button's onclick fires an app event with tipo 'remota' and the recipe id inserted
	    // without quotes, so an id of 42 puts {tipo:'remota',receta_id:42} into the page.
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_facebook\" value=\"compartir receta en facebook\" style=\"background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('facebook_publicar', {tipo:'remota',receta_id:",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_email\" value=\"enviar por email\" style=\"margin-top: 10px; background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('email_publicar', {tipo:'remota',receta_id:",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_catch\" value=\"anotar en catch\" style=\"margin-top: 10px; background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('catch_publicar', {tipo:'remota',receta_id:",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"</div>"),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"</body></html>"),cx);
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(w,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),webview,cx,parentScope);
	    // The window is opened through the tab property of win, which must exist in the parent
	    // scope.
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"win"),"tab",cx,parentScope),"open",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),w,cx,parentScope);
	    // Stores a record under receta_compartir built from the ingredientes_compartir,
	    // descripcion_compartir and preparacion_compartir fields rather than the ones shown in the
	    // page. tiempo gets " min." appended, so a tiempo of 30 is stored as "30 min.".
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"App",cx,parentScope),"Properties",cx,parentScope),"setList",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,"receta_compartir"
	        ,ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "ingredientes",
	        "titulo",
	        "tiempo",
	        "personas",
	        "dificultad",
	        "descripcion",
	        "preparacion"
	    },new Object[]{
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"ingredientes_compartir",cx,parentScope)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"titulo",cx,parentScope)
	        ,ScriptRuntime.add(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"tiempo",cx,parentScope)," min.")
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"personas",cx,parentScope)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"dificultad",cx,parentScope)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"descripcion_compartir",cx,parentScope)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(receta,OptRuntime.zeroObj,cx,parentScope),"preparacion_compartir",cx,parentScope)
	    },new int[]{0,0,0,0,0,0,0,0},cx,parentScope),cx,parentScope);
	    }
	    return Undefined.instance;
	}

	/**
	 * Fills tableview_categorias with one row per category, titled by nombre instead of titulo.
	 * The parsing, the shared counter i and the final actInd hide work as in
	 * rpc_listado_recientes.
	 */
	private static java.lang.Object rpc_categorias
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    Scriptable data=OptRuntime.newArrayLiteral( ScriptRuntime.emptyArgs,null, 0,cx,parentScope);
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object listado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    ScriptRuntime.setName(ScriptRuntime.bind(cx,parentScope,"i"),OptRuntime.zeroObj,cx,parentScope,"i");
	    while(ScriptRuntime.cmp_LT(ScriptRuntime.name(cx,parentScope,"i"),ScriptRuntime.getObjectProp(listado,"length",cx,parentScope)))
	    {
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(data,"push",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.newObjectLiteral(new Object[]{
	        "id",
	        "title",
	        "hasChild",
	        "color",
	        "selectedColor"
	    },new Object[]{
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listado,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"id",cx,parentScope),
	        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(listado,ScriptRuntime.name(cx,parentScope,"i"),cx,parentScope),"nombre",cx,parentScope)
	        ,Boolean.TRUE
	        ,"#BA770E"
	        ,"#fff"
	    },new int[]{0,0,0,0,0},cx,parentScope),cx,parentScope);
	    ScriptRuntime.nameIncrDecr(parentScope,"i",cx,2);
	    }
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"tableview_categorias"),"setData",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),data,cx,parentScope);
	    OptRuntime.callProp0(ScriptRuntime.name(cx,parentScope,"actInd"),"hide",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Shows a recipe stored in the local database. It reads the recipe row and its ingredient
	 * rows, builds the same kind of page as rpc_receta_visualizar from them, opens it and saves
	 * the sharing record.
	 */
	private static java.lang.Object receta_visualizar
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    // A missing argument is padded to undefined, which then binds to the ? placeholder in both
	    // queries.
	    java.lang.Object id=(args.length<1?ScriptRuntime.padArguments(args,1):args)[0];
	    // The database is opened by the name held in CFG_DATABASE, which must be defined in the
	    // parent scope.
	    java.lang.Object db=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"Database",cx,parentScope),"open",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.name(cx,parentScope,"CFG_DATABASE"),cx,parentScope);
	    java.lang.Object receta=OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db,"execute",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"SELECT * FROM tbrecetas where id=?",id,cx,parentScope);
	    // With no matching recipe nothing is shown, and control goes straight to closing the
	    // result set and the database.
	    if (ScriptRuntime.toBoolean(OptRuntime.callProp0(receta,"isValidRow",cx,parentScope)))
	    {
	    java.lang.Object w=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createWindow",cx,parentScope)
	        ,ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.newObjectLiteral(new Object[]{"title","url","receta_id"},new Object[]{
	        ScriptRuntime.add("Receta: ",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"titulo",cx,parentScope))
	        ,"win_receta_visualizar.js"
	        ,id
	    },new int[]{0,0,0},cx,parentScope),cx,parentScope);
	    java.lang.Object recetaIngredientes=OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db,"execute",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"SELECT * FROM tbingredientes where idreceta=?",id,cx,parentScope);
	    // Starts as the empty string so that the loop's add is string concatenation from the first
	    // row.
	    java.lang.Object htmlIngredientes="";
	    while(ScriptRuntime.toBoolean(OptRuntime.callProp0(recetaIngredientes,"isValidRow",cx,parentScope)))
	    {
	    // Each ingredient row adds "cantidad medida nombre<br />". Rows 2 / kg / papa and 1 / u /
	    // huevo give "2 kg papa<br />1 u huevo<br />".
	    htmlIngredientes=ScriptRuntime.add(htmlIngredientes,
	        ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(recetaIngredientes,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"cantidad",cx,parentScope)," "),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(recetaIngredientes,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"medida",cx,parentScope),cx)," "),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(recetaIngredientes,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"nombre",cx,parentScope),cx),
	        "<br />"),cx);
	    // next must advance the cursor, or isValidRow would stay true and the loop would never
	    // end.
	    OptRuntime.callProp0(recetaIngredientes,"next",cx,parentScope);
	    }
	    // The ingredient set is closed as soon as its text is built. The recipe set stays open
	    // because fieldByName is read from it until the sharing record is saved.
	    OptRuntime.callProp0(recetaIngredientes,"close",cx,parentScope);
	    java.lang.Object webview=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Ti"),"UI",cx,parentScope),"createWebView",cx,parentScope)
	        ,ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.newObjectLiteral(new Object[]{"height","width"},new Object[]{
	        "auto"
	        ,"auto"
	    },new int[]{0,0},cx,parentScope),cx,parentScope);
	    ScriptRuntime.setObjectProp(webview,"backgroundColor","#FFD761",cx);
	    ScriptRuntime.setObjectProp(webview,"scalesPageToFit",Boolean.TRUE,cx);
	    ScriptRuntime.setObjectProp(webview,"setBuiltInZoomControls",Boolean.FALSE,cx);
	    // Built like the remote page, except that the ingredient text comes from the loop above
	    // and the difficulty goes through receta_dificultad, called by name in the scope, so a
	    // stored 1 shows as Media.
	    ScriptRuntime.setObjectProp(webview,"html",
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        ScriptRuntime.add(
	        (java.lang.Object)ScriptRuntime.add("<html><head><meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes\" /><style type=\"text/css\">img { width: 300px; }</style></head><body style=\"font-size: 12px;\"><b>Titulo:</b> ",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"titulo",cx,parentScope)),
	        "<br /><br /><b>Ingredientes:</b> <br /><br />"),
	        htmlIngredientes,cx),
	        "<br /><b>Descripci\u00f3n:</b><br /><br />Tiempo: "),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"tiempo",cx,parentScope),cx),
	        " min.<br />N\u00ba Personas: "),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"npersonas",cx,parentScope),cx),
	        "<br />Dificultad: "),
	        OptRuntime.callName(new Object[]{OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"dificultad",cx,parentScope)},"receta_dificultad",cx,parentScope),cx),
	        "<br />"),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"descripcion",cx,parentScope),cx),
	        "<br /><b>Preparaci\u00f3n:</b><br />"),
	        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"preparacion",cx,parentScope),cx),
	        cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"<div id=\"compartir\" style=\"text-align: center; margin-top: 20px;\">"),cx);
	    // Same buttons as the remote view, but the events carry tipo 'local' and the id read from
	    // the row's id field.
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_facebook\" value=\"compartir receta en facebook\" style=\"background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('facebook_publicar', {tipo:'local',receta_id:",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_email\" value=\"enviar por email\" style=\"margin-top: 10px; background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('email_publicar', {tipo:'local',receta_id:",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("<input type=\"button\" name=\"btn_catch\" value=\"anotar en catch\" style=\"margin-top: 10px; background: #A13E41; color: #FFF; -webkit-border-radius:15px; width: 250px; height: 30px;\" onclick=\"Ti.App.fireEvent('catch_publicar', {tipo:'local',receta_id:",OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"id",cx,parentScope)),"});\" />"),cx),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"</div>"),cx);
	    ScriptRuntime.setObjectProp(webview,"html",ScriptRuntime.add(ScriptRuntime.getObjectProp(webview,"html",cx),"</body></html>"),cx);
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(w,"add",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),webview,cx,parentScope);
	    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"win"),"tab",cx,parentScope),"open",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),w,cx,parentScope);
	    // Unlike the remote record, this one has no id key. ingredientes is the loop text with
	    // every <br /> replaced by ", ", so "2 kg papa<br />1 u huevo<br />" becomes "2 kg papa, 1
	    // u huevo, ". The regular expression is fn._regExps[0], which only the id 7 constructor
	    // sets up.
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"App",cx,parentScope),"Properties",cx,parentScope),"setList",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,"receta_compartir"
	        ,ScriptRuntime.newObjectLiteral(new Object[]{
	        "ingredientes",
	        "titulo",
	        "tiempo",
	        "personas",
	        "dificultad",
	        "descripcion",
	        "preparacion"
	    },new Object[]{
	        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(htmlIngredientes,"replace",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),fn._regExps[0],", ",cx,parentScope)
	        ,OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"titulo",cx,parentScope)
	        ,ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"tiempo",cx,parentScope)," min.")
	        ,OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"npersonas",cx,parentScope)
	        ,OptRuntime.callName(new Object[]{OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"dificultad",cx,parentScope)},"receta_dificultad",cx,parentScope)
	        ,OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"descripcion",cx,parentScope)
	        ,OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(receta,"fieldByName",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"preparacion",cx,parentScope)
	    },new int[]{0,0,0,0,0,0,0},cx,parentScope),cx,parentScope);
	    }
	    // Closes the recipe set and then the database on both paths, whether or not a row was
	    // found.
	    OptRuntime.callProp0(receta,"close",cx,parentScope);
	    OptRuntime.callProp0(db,"close",cx,parentScope);
	    return Undefined.instance;
	}

	/**
	 * Handles a login reply. When online, it stores the id returned on success under receta_login,
	 * or 0 on failure, and shows a notification either way. When offline it does nothing and shows
	 * nothing.
	 */
	private static java.lang.Object rpc_receta_login
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"Network",cx,parentScope),"online",cx)))
	    {
	    java.lang.Object resultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.add((java.lang.Object)ScriptRuntime.add("[",ScriptRuntime.getObjectProp(thisObj,"responseText",cx)),"]"),cx,parentScope);
	    java.lang.Object loginResultado=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,parentScope,"JSON"),"parse",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(resultado,OptRuntime.zeroObj,cx,parentScope),"result",cx,parentScope)
	        ,cx
	        ,parentScope);
	    // Uses loose equality with "OK", so any other resultado, including a missing one, counts
	    // as a failed login.
	    if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(loginResultado,OptRuntime.zeroObj,cx,parentScope),"resultado",cx,parentScope),"OK"))
	    {
	    // Writing 0 replaces any id stored by an earlier successful login.
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"App",cx,parentScope),"Properties",cx,parentScope),"setInt",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,"receta_login",OptRuntime.zeroObj,cx,parentScope);
	    OptRuntime.callName(new Object[]{
	    "usuario o contrase\u00f1a incorrecta"
	    },"notificacion",cx,parentScope);
	    }
	    else
	    {
	    // The id is stored before sincronizar_inicializar runs, so that call already sees the new
	    // receta_login value if it reads it.
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"App",cx,parentScope),"Properties",cx,parentScope),"setInt",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx)
	        ,"receta_login",ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(loginResultado,OptRuntime.zeroObj,cx,parentScope),"id",cx,parentScope),cx,parentScope);
	    OptRuntime.callName0("sincronizar_inicializar",cx,parentScope);
	    OptRuntime.callName(new Object[]{
	    "Ha accedido correctamente"
	    },"notificacion",cx,parentScope);
	    }
	    }
	    return Undefined.instance;
	}

	/**
	 * Maps a difficulty code to its label: 0 gives "Fácil", 1 gives "Media", 2 gives "Difícil",
	 * and anything else gives undefined.
	 */
	private static java.lang.Object receta_dificultad
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    fn.getParentScope();
	    java.lang.Object tipo=(args.length<1?ScriptRuntime.padArguments(args,1):args)[0];
	    // shallowEq compares strictly, so the string "1" matches none of the codes and yields
	    // undefined, as does a missing argument padded to undefined. Numbers are compared by
	    // value, so the Integer 2 in _dificultadDificil matches a stored numeric 2 of any boxed
	    // type.
	    return !ScriptRuntime.shallowEq(OptRuntime.zeroObj,tipo)
	        ? !ScriptRuntime.shallowEq(OptRuntime.oneObj,tipo)
	        ? !ScriptRuntime.shallowEq(_dificultadDificil,tipo) ? Undefined.instance : "Dif\u00edcil" : "Media" : "F\u00e1cil";
	}

	/**
	 * Deletes a local recipe and its ingredients, marks the matching sync entry as deleted, and
	 * then notifies the user.
	 */
	private static java.lang.Object receta_borrar
	    (recetas fn, Context cx, Scriptable scope,Scriptable thisObj, java.lang.Object[] args)
	{
	    Scriptable parentScope=fn.getParentScope();
	    java.lang.Object id=(args.length<1?ScriptRuntime.padArguments(args,1):args)[0];
	    java.lang.Object db=OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"Titanium"),"Database",cx,parentScope),"open",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),ScriptRuntime.name(cx,parentScope,"CFG_DATABASE"),cx,parentScope);
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db,"execute",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"DELETE FROM tbrecetas where id=?",id,cx,parentScope);
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db,"execute",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"DELETE FROM tbingredientes where idreceta=?",id,cx,parentScope);
	    // The sync row is matched on idmovil, using the same local id as the deletes, and is
	    // flagged with borrado=1 rather than removed.
	    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db,"execute",cx,parentScope),ScriptRuntime.lastStoredScriptable(cx),"UPDATE tbsincronizar SET borrado=1 where idmovil=?",id,cx,parentScope);
	    OptRuntime.callName(new Object[]{
	    "Receta borrada con \u00e9xito"
	    },"notificacion",cx,parentScope);
	    // The database is closed only after all three statements and the notice have run; if any
	    // statement throws, this line is not reached.
	    OptRuntime.callProp0(db,"close",cx,parentScope);
	    return Undefined.instance;
	}

}

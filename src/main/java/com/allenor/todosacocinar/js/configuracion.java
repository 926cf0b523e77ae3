/*
 * Runs a JavaScript script that sets three global values: the RPC endpoint, the database file name
 * and an app name prefix. It has only the script-body function, so once a top-level call is
 * active, call always ends in initializeStatic.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class configuracion extends NativeFunction implements Script {

// Script body: defines the global configuration values
private static Object initializeStatic(configuracion self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
ScriptRuntime.initScript(self, thisObj, cx, scope, false);

// Each bind finds the scope object that holds the name, so setName writes there. All values are
// fixed strings, and the script returns undefined.
ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "rpc_url"), "http://www.example-recipes.example/rpc/json_rpc.php", cx, scope, "rpc_url");
ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "CFG_DATABASE"), "todosacocinar.db", cx, scope, "CFG_DATABASE");
ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "CFG_APP_NAME"), "Todos a cocinar: ", cx, scope, "CFG_APP_NAME");
return Undefined.instance;
}



public final Object exec(Context cx, Scriptable scope)
{
return call(cx, scope, /*thisObj*/scope, null);
}

public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
if (!ScriptRuntime.hasTopCall(cx))
return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
return initializeStatic(this, cx, scope, thisObj, args);
}
public int getParamCount()
{
return 0;
}
public int getParamAndVarCount()
{
return 3;
}

public boolean getParamOrVarConst(int index)
{
return false;
}

/**
 * Index 0 names rpc_url, 1 names CFG_DATABASE and 2 names CFG_APP_NAME. Any other index also gives
 * rpc_url.
 */
public String getParamOrVarName(int index)
{
switch (index)
{
case 1:
return "CFG_DATABASE";
case 2:
return "CFG_APP_NAME";
default:
return "rpc_url";
}
}

public String getFunctionName()
{
return "";
}
public int getLanguageVersion() {
return 0;
}
public configuracion()
{
this.functionId = 0;
}
private int functionId;

public static void main(String[] args) {
TiScriptRunner.main(new configuracion(), args);
}
}

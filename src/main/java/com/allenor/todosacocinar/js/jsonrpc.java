/*
 * Defines a global JavaScript function that sends a JSON-RPC request over HTTP and passes the
 * reply to a handler supplied by the caller. Running the script body creates a second instance
 * with functionId 1 and installs it as the named function jsonrpc; calling that instance builds
 * and sends the request. The request text is assembled by string concatenation. Each parameter
 * value is escaped by escapeJson and written as a JSON string, and the value list is built up in
 * the global json_params. The reply is not read here; the callback set as onload handles it.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class jsonrpc extends NativeFunction implements Script {

// Script body: declares the global function jsonrpc
private static Object initializeStatic(jsonrpc self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
ScriptRuntime.initScript(self, thisObj, cx, scope, false);

jsonrpc function = new jsonrpc(scope, cx, 1);

// Type 1 installs the function under its name jsonrpc in scope, as a function declaration does.
OptRuntime.initFunction(function, 1, scope, cx);
return Undefined.instance;
}



// jsonrpc(url, method, params, callback): POSTs a JSON-RPC request and hands the response to callback
private static Object callJsonrpc(jsonrpc self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = self.getParentScope();
Object[] argv;
// Missing trailing arguments are padded with undefined so argv always has the four slots read
// below; extra arguments are ignored.
if (args.length < 4)
{
argv = ScriptRuntime.padArguments(args, 4);
}
else
{
argv = args;
}
Object url = argv[0];
Object method = argv[1];
Object params = argv[2];
Object callback = argv[3];

Object xhr = OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "Network", cx, parentScope), "createHTTPClient", cx, parentScope);

// Java evaluates arguments left to right, so lastStoredScriptable reads the this that
// getPropFunctionAndThis has just saved for xhr.
OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(xhr, "open", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "POST", url, cx, parentScope);

OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(xhr, "setRequestHeader", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "Content-type", "application/json", cx, parentScope);

OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(xhr, "setRequestHeader", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "Connection", "close", cx, parentScope);
// onload is set before send, so the callback is in place when the reply arrives.
ScriptRuntime.setObjectProp(xhr, "onload", callback, cx);

// Example: method m with params {a: "x", b: "y"} gives {"method":"m","params":["x","y"],"id":1}.
Object methodPart = ScriptRuntime.add(ScriptRuntime.add("\"", method), "\",", cx);
Object head = ScriptRuntime.add("{\"method\":", methodPart);
String jsonCall = ScriptRuntime.add(head, "\"params\":[");
// json_params is set as a global, not a local
ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "json_params"), "", cx, parentScope, "json_params");
// Enumerates params like a for-in loop, and any key that is falsy is skipped.
Object ids = ScriptRuntime.enumInit(params, cx, 0);
while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(ids))) {
Object key = ScriptRuntime.enumId(ids, cx);
if (ScriptRuntime.toBoolean(key))
{
Object value = ScriptRuntime.getObjectElem(params, key, cx, parentScope);
// A comma goes before every value but the first. After one append the text holds at least two
// quote marks, so it never compares equal to empty again.
if (!ScriptRuntime.eq(ScriptRuntime.name(cx, parentScope, "json_params"), ""))
{
ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "json_params"), ScriptRuntime.add(ScriptRuntime.name(cx, parentScope, "json_params"), ","), cx, parentScope, "json_params");
}
// Each value is written as a quoted string whatever its type, so 5 is sent as "5".
ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "json_params"), ScriptRuntime.add(ScriptRuntime.name(cx, parentScope, "json_params"), "\"" + escapeJson(value) + "\"", cx), cx, parentScope, "json_params");
}
}
Object body = ScriptRuntime.add(jsonCall, ScriptRuntime.name(cx, parentScope, "json_params"), cx);
// The request id is always 1.
String request = ScriptRuntime.add(body, "],\"id\":1}");

OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(xhr, "send", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), request, cx, parentScope);
return Undefined.instance;
}

// Escapes backslashes and quotes so the value stays inside its JSON string
private static String escapeJson(Object value)
{
// Backslashes are doubled before quotes are escaped, so a"b\ becomes a\"b\\. In the opposite
// order, the backslash added for the quote would be doubled as well.
return ScriptRuntime.toString(value).replace("\\", "\\\\").replace("\"", "\\\"");
}



public final Object exec(Context cx, Scriptable scope)
{
return call(cx, scope, /*thisObj*/scope, null);
}

public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
// Without an active top-level call, doTopCall starts one and calls back in here before
// dispatching.
if (!ScriptRuntime.hasTopCall(cx))
return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
switch (functionId)
{
case 1:
return callJsonrpc(this, cx, scope, thisObj, args);
default:
return initializeStatic(this, cx, scope, thisObj, args);
}
}
public int getParamCount()
{
switch (functionId)
{
case 1:
return 4;
default:
return 0;
}

}
public int getParamAndVarCount()
{
switch (functionId)
{
case 1:
// Eight slots: the four parameters plus xhr, json_call, k and p, named by getParamOrVarName in
// that order.
return 8;
default:
return 1;
}
}

public boolean getParamOrVarConst(int index)
{
return false;
}

public String getParamOrVarName(int index)
{
switch (functionId)
{
case 1:
switch (index)
{
case 1:
return "method";
case 2:
return "params";
case 3:
return "callback";
case 4:
return "xhr";
case 5:
return "json_call";
case 6:
return "k";
case 7:
return "p";
default:
return "url";
}
default:
return "jsonrpc";
}
}

public String getFunctionName()
{
switch (functionId)
{
case 1:
return "jsonrpc";
default:
return "";
}
}
public int getLanguageVersion() {
return 0;
}
public jsonrpc()
{
this.functionId = 0;
}
/**
 * Builds the function instance. initScriptFunction ties it to scope, which callJsonrpc reads back
 * as its parent scope.
 */
public jsonrpc(Scriptable scope, Context cx, int id)
{
this.functionId = id;

init(cx, scope);
}
private final void init(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private int functionId;

public static void main(String[] args) {
TiScriptRunner.main(new jsonrpc(), args);
}
}

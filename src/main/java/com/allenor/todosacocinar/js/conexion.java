/*
 * Runs a JavaScript script that prepares a no-connection label and a retry-or-cancel alert dialog,
 * then reacts to the dialog's buttons. One class serves two functions, told apart by functionId: 0
 * is the script body and 1 is the click listener that the body creates and registers on the
 * dialog. The body binds lbl_conexion and alconexion in the scope it runs in. The listener looks
 * up those names, plus win and cargar_listado, in its parent scope at click time, so those globals
 * must exist by then. Every entry goes through call, which starts a top-level call if none is
 * active and then dispatches on functionId.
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

public class conexion extends NativeFunction implements Script {

// Script body: creates the "no connection" label and the retry/cancel dialog
private static Object initializeStatic(conexion self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
// Declares the script's variables in scope before any of them is assigned.
ScriptRuntime.initScript(self, thisObj, cx, scope, false);

// bind finds the scope object that holds lbl_conexion, and setName below writes to that same
// object.
Scriptable labelRef = ScriptRuntime.bind(cx, scope, "lbl_conexion");

Callable createLabel = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createLabel", cx, scope);

// Must come directly after getPropFunctionAndThis. It returns the UI object that lookup saved as
// the this for createLabel, and the next lookup would replace it.
Scriptable labelUi = ScriptRuntime.lastStoredScriptable(cx);

Object[] labelOs = {"text", 
"height", 
"width", 
"color", 
"textAlign"};

Object[] labelVs = {"No hay conexión de datos", 
"auto", 
"auto", 
"#000", 
"center"};

int labelT[] = {0, 
0, 
0, 
0, 
0};

// Keys and values pair by position, so labelOs and labelVs must stay the same length and order. All
// zeros in labelT make these plain properties, not getters or setters.
Scriptable labelProps = ScriptRuntime.newObjectLiteral(labelOs, labelVs, labelT, cx, scope);

Object label = OptRuntime.call1(createLabel, labelUi, labelProps, cx, scope);
ScriptRuntime.setName(labelRef, label, cx, scope, "lbl_conexion");

Scriptable dialogRef = ScriptRuntime.bind(cx, scope, "alconexion");

Callable createAlertDialog = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createAlertDialog", cx, scope);

Scriptable dialogUi = ScriptRuntime.lastStoredScriptable(cx);

Object[] dialogOs = {"title", 
"message"};

Object[] dialogVs = {"Error", 
"No hay conexión de de datos."};

int dialogT[] = {0, 
0};

Scriptable dialogProps = ScriptRuntime.newObjectLiteral(dialogOs, dialogVs, dialogT, cx, scope);

Object dialog = OptRuntime.call1(createAlertDialog, dialogUi, dialogProps, cx, scope);
ScriptRuntime.setName(dialogRef, dialog, cx, scope, "alconexion");

Object dialogObj = ScriptRuntime.name(cx, scope, "alconexion");
// Button order sets the click index: Reintentar is index 0 and Cancelar is index 1, which
// clickListener relies on.
Object buttonNames[] = {"Reintentar", 
"Cancelar"};

Scriptable buttons = OptRuntime.newArrayLiteral(buttonNames, null, 0, cx, scope);
ScriptRuntime.setObjectProp(dialogObj, "buttonNames", buttons, cx);

Callable addEventListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "alconexion"), "addEventListener", cx, scope);
Scriptable listenerTarget = ScriptRuntime.lastStoredScriptable(cx);
// Id 1 makes this instance run clickListener when the dialog calls it. Its parent is the current
// scope, which is where the listener finds the globals.
conexion listener = new conexion(scope, cx, 1);
// The value returned by addEventListener becomes the script's result.
return OptRuntime.call2(addEventListener, listenerTarget, "click", listener, cx, scope);
}

// Dialog click handler: any button but the second one retries loading, the second shows the label
private static Object clickListener(conexion self, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = self.getParentScope();
// Padding to one slot keeps params[0] in range when the listener is called with no argument.
Object[] params = args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args;

// Uses loose equality with 1, so an index of 1 or "1" adds the label, while an index of 0 calls
// cargar_listado again.
if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(params[0], "index", cx, parentScope), OptRuntime.oneObj))
{
OptRuntime.callName0("cargar_listado", cx, parentScope);
}
else
{
Callable add = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "win"), "add", cx, parentScope);
Scriptable win = ScriptRuntime.lastStoredScriptable(cx);
Object label = ScriptRuntime.name(cx, parentScope, "lbl_conexion");

OptRuntime.call1(add, win, label, cx, parentScope);
}
return Undefined.instance;
}



public final Object exec(Context cx, Scriptable scope)
{
// Runs the script body with the scope as this and no arguments.
return call(cx, scope, /*thisObj*/scope, null);
}

public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
// Without an active top-level call, doTopCall starts one and calls back in here, so the switch
// below only runs inside a top call.
if (!ScriptRuntime.hasTopCall(cx))
return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
switch (functionId)
{
case 1:
return clickListener(this, cx, scope, thisObj, args);
default:
return initializeStatic(this, cx, scope, thisObj, args);
}
}
/**
 * Counts follow functionId: the listener takes one parameter e, while the body takes none but
 * declares two variables.
 */
public int getParamCount()
{
switch (functionId)
{
case 1:
return 1;
default:
return 0;
}

}
public int getParamAndVarCount()
{
switch (functionId)
{
case 1:
return 1;
default:
return 2;
}
}

public boolean getParamOrVarConst(int index)
{
return false;
}

/**
 * For the body, index 1 names alconexion and any other index names lbl_conexion.
 */
public String getParamOrVarName(int index)
{
switch (functionId)
{
case 1:
return "e";
default:
switch (index)
{
case 1:
return "alconexion";
default:
return "lbl_conexion";
}
}
}

public String getFunctionName()
{
return "";
}
public int getLanguageVersion() {
return 0;
}
/**
 * The no-argument form makes a script-body instance and skips initScriptFunction; only the id
 * constructor calls it.
 */
public conexion()
{
this.functionId = 0;
}
public conexion(Scriptable scope, Context cx, int id)
{
this.functionId = id;
init(cx, scope);
}
private final void init(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private int functionId;

/**
 * Hands a fresh script-body instance and the command-line arguments to TiScriptRunner.
 */
public static void main(String[] args) {
TiScriptRunner.main(new conexion(), args);
}
}

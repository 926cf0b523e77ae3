/*
 * Builds an options menu for the current activity by running script logic through Rhino, with one
 * Java class standing in for six script functions chosen by `_functionId`. The top-level script
 * (id 0) binds `activity` and `win` and installs function 1 as `activity.onCreateOptionsMenu`.
 * Function 1 reads `menu` from its `e` argument, adds four titled items with icons, and gives each
 * a click handler (ids 2 to 5). Id 2 opens a new window through `win.tab`; ids 3 to 5 call global
 * functions by name. `call` routes every invocation by id, and the metadata getters report per-id
 * parameter and variable tables.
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

public class menu extends NativeFunction implements Script
{
/**
 * Selects which script function this instance runs: 0 is the top-level script, 1 the menu builder,
 * 2 to 5 the click handlers.
 */
private int _functionId;
private static Object _runScript(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
ScriptRuntime.initScript(function, thisObj, cx, scope, false);
ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "activity"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Android", cx, scope), "currentActivity", cx, scope), cx, scope, "activity");
ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"), ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
Object activity = ScriptRuntime.name(cx, scope, "activity");
// Id 1 has no case in the constructor's switch, so it takes the default `_initMenu` path, with the
// top-level scope as its parent.
menu onCreateOptionsMenu = new menu(scope, cx, 1);
// The property assignment's result becomes the top-level script's return value.
return ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", onCreateOptionsMenu, cx);
}
private static Object _runMenu(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
// The activation holds `e` and the five locals listed for id 1, and its parent is the top-level
// scope, so `activity` and `win` stay visible.
Scriptable activation = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
ScriptRuntime.enterActivationFunction(cx, activation);
try {
ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "menu"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "e"), "menu", cx, activation), cx, activation, "menu");
// Java evaluates arguments left to right, so `getPropFunctionAndThis` stores `menu` as the
// receiver before `lastStoredScriptable` reads it back as the `this` for `add`.
ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "mnu_crear"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Crear Receta"}, new int[]{0}, cx, activation), cx, activation), cx, activation, "mnu_crear");
OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_crear"), "setIcon", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "images/menu_add.png", cx, activation);
// The function and its receiver are taken in two steps because the receiver is only held until the
// next `getPropFunctionAndThis`; building the handler first keeps it out of that window.
Callable crearListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_crear"), "addEventListener", cx, activation);
Scriptable crearTarget = ScriptRuntime.lastStoredScriptable(cx);
// The handler's parent scope is this activation, so when it later resolves `win` the lookup walks
// through the activation out to the top-level scope.
menu crearClick = new menu(activation, cx, 2);
OptRuntime.call2(crearListener, crearTarget, "click", crearClick, cx, activation);
ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "mnu_sincronizar"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Sincronizar"}, new int[]{0}, cx, activation), cx, activation), cx, activation, "mnu_sincronizar");
OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_sincronizar"), "setIcon", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "images/menu_sincro.png", cx, activation);
Callable sincroListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_sincronizar"), "addEventListener", cx, activation);
Scriptable sincroTarget = ScriptRuntime.lastStoredScriptable(cx);
menu sincroClick = new menu(activation, cx, 3);
OptRuntime.call2(sincroListener, sincroTarget, "click", sincroClick, cx, activation);
ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "mnu_config"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Configuraci\u00f3n"}, new int[]{0}, cx, activation), cx, activation), cx, activation, "mnu_config");
OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_config"), "setIcon", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "images/menu_config.png", cx, activation);
Callable configListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_config"), "addEventListener", cx, activation);
Scriptable configTarget = ScriptRuntime.lastStoredScriptable(cx);
menu configClick = new menu(activation, cx, 4);
OptRuntime.call2(configListener, configTarget, "click", configClick, cx, activation);
ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "mnu_acerca"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "menu"), "add", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Acerca de"}, new int[]{0}, cx, activation), cx, activation), cx, activation, "mnu_acerca");
OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_acerca"), "setIcon", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "images/menu_acercade.png", cx, activation);
Callable acercaListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mnu_acerca"), "addEventListener", cx, activation);
Scriptable acercaTarget = ScriptRuntime.lastStoredScriptable(cx);
menu acercaClick = new menu(activation, cx, 5);
OptRuntime.call2(acercaListener, acercaTarget, "click", acercaClick, cx, activation);
return Undefined.instance;
} finally {
// Runs on both return and exception, so the activation is always popped once the menu is built.
ScriptRuntime.exitActivationFunction(cx);
}
}
private static Object _runCrearClick(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = function.getParentScope();
// Pads `args` to one entry so that a call with no arguments fits the single `e` parameter; for
// example, a length-0 array becomes length 1.
if (args.length < 1) {
        args = ScriptRuntime.padArguments(args, 1);
}
Object winRecetaNueva = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Titanium"), "UI", cx, parentScope), "createWindow", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[]{"title", "backgroundColor", "url"}, new Object[]{"Nueva Receta", "#FFD761", "win_receta.js"}, new int[]{0, 0, 0}, cx, parentScope), cx, parentScope);
// Resolves `win` through the parent scope chain and passes the new window to `win.tab.open`.
OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "win"), "tab", cx, parentScope), "open", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), winRecetaNueva, cx, parentScope);
return Undefined.instance;
}
private static Object _runSincroClick(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = function.getParentScope();
if (args.length < 1) {
        args = ScriptRuntime.padArguments(args, 1);
}
// Looks up `sincronizar_recetas` by name from the parent scope at click time and calls it with no
// arguments.
OptRuntime.callName0("sincronizar_recetas", cx, parentScope);
return Undefined.instance;
}
private static Object _runConfigClick(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = function.getParentScope();
if (args.length < 1) {
        args = ScriptRuntime.padArguments(args, 1);
}
OptRuntime.callName0("dialog_login", cx, parentScope);
return Undefined.instance;
}
private static Object _runAcercaClick(menu function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Scriptable parentScope = function.getParentScope();
if (args.length < 1) {
        args = ScriptRuntime.padArguments(args, 1);
}
OptRuntime.callName0("dialog_acercade", cx, parentScope);
return Undefined.instance;
}
/**
 * Makes an id-0 instance, which runs the top-level script; it does not call `initScriptFunction`.
 */
public menu()
{
_functionId = 0;
}
/**
 * Ids 2 to 5 each go to their own init method; every other id, including 1, falls to `_initMenu`.
 * All five init methods make the same `initScriptFunction` call.
 */
public menu(Scriptable scope, Context cx, int id)
{
_functionId = id;
switch (id) {
case 2:
_initCrearClick(cx, scope);
break;
case 3:
_initSincroClick(cx, scope);
break;
case 4:
_initConfigClick(cx, scope);
break;
case 5:
_initAcercaClick(cx, scope);
break;
default:
_initMenu(cx, scope);
break;
}
}
private final void _initMenu(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private final void _initCrearClick(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private final void _initSincroClick(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private final void _initConfigClick(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
private final void _initAcercaClick(Context cx, Scriptable scope)
{
initScriptFunction(cx, scope);
}
public static void main(String[] argv)
{
// Hands an id-0 instance, the top-level script, to the runner.
TiScriptRunner.main(new menu(), argv);
}
public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
{
Object retval;
// When no top call is active, `doTopCall` sets one up and calls back into this method, which then
// reaches the id dispatch below.
if (!ScriptRuntime.hasTopCall(cx)) {
  return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
}
switch (_functionId) {
case 1:
  retval = _runMenu(this, cx, scope, thisObj, args);
  break;
case 2:
  retval = _runCrearClick(this, cx, scope, thisObj, args);
  break;
case 3:
  retval = _runSincroClick(this, cx, scope, thisObj, args);
  break;
case 4:
  retval = _runConfigClick(this, cx, scope, thisObj, args);
  break;
case 5:
  retval = _runAcercaClick(this, cx, scope, thisObj, args);
  break;
default:
  retval = _runScript(this, cx, scope, thisObj, args);
  break;
}
return retval;
}
public final Object exec(Context cx, Scriptable scope)
{
// Runs as a script with the scope as `this` and a null `args`; with id 0 this reaches
// `_runScript`, which never reads `args`.
return call(cx, scope, scope, null);
}
public String getFunctionName()
{
// Every id returns an empty name, so Rhino treats each function as anonymous.
switch (_functionId) {
default:
  return "";
}
}
public int getLanguageVersion()
{
return 0;
}
public int getParamAndVarCount()
{
// Each count equals the length of that id's table in `getParamOrVarName`: six names for id 1, two
// for id 2 and for the top-level script, and one for each of ids 3 to 5.
switch (_functionId) {
case 1:
  return 6;
case 2:
  return 2;
case 3:
  return 1;
case 4:
  return 1;
case 5:
  return 1;
default:
  return 2;
}
}
public int getParamCount()
{
// Every handler and the menu builder declare the single parameter `e`, while the top-level script
// declares none.
switch (_functionId) {
case 0:
  return 0;
case 1:
  return 1;
case 2:
  return 1;
case 3:
  return 1;
case 4:
  return 1;
case 5:
  return 1;
default:
  return 0;
}
}
public boolean getParamOrVarConst(int i)
{
return false;
}
public String getParamOrVarName(int i)
{
// Parameters come first in each table, followed by locals; `e` is index 0 for ids 1 to 5.
String[] names = {  };
switch(_functionId){
default: {
names = new String[]{ "activity", "win" };
break;
}
case 1: {
names = new String[]{ "e", "menu", "mnu_crear", "mnu_sincronizar", "mnu_config", "mnu_acerca" };
break;
}
case 2: {
names = new String[]{ "e", "win_receta_nueva" };
break;
}
case 3: {
names = new String[]{ "e" };
break;
}
case 4: {
names = new String[]{ "e" };
break;
}
case 5: {
names = new String[]{ "e" };
break;
}
}
// indexes outside the table fall back to the first name
return (i >= 0 && i < names.length) ? names[i] : names[0];
}
}

/*
 * Top-level script of a window, as a single Rhino NativeFunction with one body. It includes
 * libreria.js, json2.js, jsonrpc.js and recetas.js in that order, then binds win to
 * Titanium.UI.currentWindow. It then includes menu_receta_rpc.js and returns that include's
 * result. Unlike win_receta_visualizar, it adds the json2.js and jsonrpc.js includes and ends with
 * menu_receta_rpc.js instead of menu_receta.js.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

public class win_receta_visualizar_rpc extends NativeFunction implements Script {

  /**
   * Each include saves the function and its this into locals, then calls with the saved this. The
   * helper scripts load first, and menu_receta_rpc.js runs last, after win is bound.
   */
  private static Object runScript(win_receta_visualizar_rpc self, Context cx, 
                                  Scriptable scope, Scriptable thisObj, 
                                  Object[] args)
  {
    // Declares win in scope ahead of the statements, so the bind below finds it there.
    ScriptRuntime.initScript(self, thisObj, cx, scope, false);
    Callable callable;
    Scriptable callThis;
    Scriptable nameScope;
    Object value;
    
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    // Read right after getPropFunctionAndThis, before the next lookup replaces the context's
    // stored this.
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
    // bind finds the scope that holds win and setName assigns the current window into that scope.
    nameScope = ScriptRuntime.bind(cx, scope, "win");
    value = ScriptRuntime.getObjectProp(
      ScriptRuntime.getObjectProp(
        ScriptRuntime.name(cx, scope, "Titanium"), 
        "UI", cx, scope), "currentWindow", 
      cx, scope);
    ScriptRuntime.setName(nameScope, value, cx, scope, "win");
    callable = ScriptRuntime.getPropFunctionAndThis(
      ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, scope);
    callThis = ScriptRuntime.lastStoredScriptable(cx);
    // The return value of the last include becomes the script's result.
    return OptRuntime.call1(callable, callThis, "menu_receta_rpc.js", cx, scope);
  }

  public win_receta_visualizar_rpc() {}

  public static void main(String[] args) {
    TiScriptRunner.main(new win_receta_visualizar_rpc(), args);
  }

  @Override
  public final Object call(Context cx, Scriptable scope, 
                           Scriptable thisObj, Object[] args)
  {
    // Without a top call on the context, doTopCall sets one up and re-enters this method, which
    // then runs the body.
    if (!ScriptRuntime.hasTopCall(cx)) {
      return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
    }
    return runScript(this, cx, scope, thisObj, args);
  }

  @Override
  public final Object exec(Context cx, Scriptable scope) {
    return call(cx, scope, scope, null);
  }

  @Override
  public String getFunctionName() {
    return "";
  }

  @Override
  public int getParamCount() {
    return 0;
  }

  @Override
  public int getParamAndVarCount() {
    return 1;
  }

  /**
   * Always win: the script declares exactly one name, matching getParamAndVarCount of 1.
   */
  @Override
  public String getParamOrVarName(int index) {
    return "win";
  }

  @Override
  public boolean getParamOrVarConst(int index) {
    return false;
  }

  @Override
  public int getLanguageVersion() {
    return 0;
  }

}

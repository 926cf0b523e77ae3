/*
 * Top-level script for a window, wrapped as a single Rhino NativeFunction with one body. It
 * includes libreria.js and recetas.js, binds win to Titanium.UI.currentWindow, then includes
 * menu_receta.js and returns that include's result. It declares only the name win, which the
 * metadata getters report.
 */
package com.allenor.todosacocinar.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

public class win_receta_visualizar extends NativeFunction implements Script {

  /**
   * The helper includes come first and menu_receta.js last, so the final include runs with win
   * already set in scope.
   */
  private static Object runScript(win_receta_visualizar self, Context cx, 
                                  Scriptable scope, Scriptable thisObj, 
                                  Object[] args)
  {
    ScriptRuntime.initScript(self, thisObj, cx, scope, false);
    Scriptable nameScope;
    Object value;
    
    // lastStoredScriptable is evaluated as an argument after getPropFunctionAndThis, so it yields
    // the Titanium object stored as this for include.
    OptRuntime.call1(
      ScriptRuntime.getPropFunctionAndThis(
        ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, 
        scope), 
      ScriptRuntime.lastStoredScriptable(cx), "libreria.js", cx, scope);
    OptRuntime.call1(
      ScriptRuntime.getPropFunctionAndThis(
        ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, 
        scope), 
      ScriptRuntime.lastStoredScriptable(cx), "recetas.js", cx, scope);
    // bind finds the scope holding win, declared there by initScript, and setName assigns the
    // current window into it.
    nameScope = ScriptRuntime.bind(cx, scope, "win");
    value = ScriptRuntime.getObjectProp(
      ScriptRuntime.getObjectProp(
        ScriptRuntime.name(cx, scope, "Titanium"), 
        "UI", cx, scope), "currentWindow", 
      cx, scope);
    ScriptRuntime.setName(nameScope, value, cx, scope, "win");
    return OptRuntime.call1(
      ScriptRuntime.getPropFunctionAndThis(
        ScriptRuntime.name(cx, scope, "Titanium"), "include", cx, 
        scope), 
      ScriptRuntime.lastStoredScriptable(cx), "menu_receta.js", cx, scope);
  }

  public win_receta_visualizar() {}

  public static void main(String[] args) {
    TiScriptRunner.main(new win_receta_visualizar(), args);
  }

  @Override
  public final Object call(Context cx, Scriptable scope, 
                           Scriptable thisObj, Object[] args)
  {
    // The first entry, with no top call on the context, goes through doTopCall, which re-enters
    // this method to run the body.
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
   * Returns win for every index, since the script declares only that one name, matching
   * getParamAndVarCount.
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

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import android.content.SharedPreferences;

/** Titanium.App: the app's identity, its app-wide events and its persisted Properties. */
public class AppModule extends KrollModule
{
	public AppModule(TiContext tiContext)
	{
		super(tiContext);
		ITiAppInfo info = TiApplication.getInstance().getAppInfo();
		// Only name and version; Titanium.App's id, url and publisher are absent.
		put("name", this, info.getName());
		put("version", this, info.getVersion());
		final SharedPreferences prefs = TiApplication.getInstance().getAppProperties().getPreferences();
		KrollProxy properties = new KrollProxy(tiContext, "Properties", null);
		// Only four Properties methods; getString, setString, getBool and setBool are absent here.
		properties.method("getInt", (cx, scope, args) ->
			prefs.contains(string(arg(args, 0))) ? (double) prefs.getInt(string(arg(args, 0)), 0) : args.length > 1 ? args[1] : null);
		properties.method("setInt", (cx, scope, args) -> {
			prefs.edit().putInt(string(arg(args, 0)), (int) Context.toNumber(arg(args, 1))).commit();
			return UNDEFINED;
		});
		properties.method("getList", (cx, scope, args) -> {
			String json = prefs.getString(string(arg(args, 0)), null);
			return json == null ? (args.length > 1 ? args[1] : null) : json(cx, scope, "parse", json);
		});
		properties.method("setList", (cx, scope, args) -> {
			// a single object is kept as a one-element list
			Object list = args[1] instanceof NativeArray ? args[1] : cx.newArray(scope, new Object[] { args[1] });
			prefs.edit().putString(string(arg(args, 0)), (String) json(cx, scope, "stringify", list)).commit();
			return UNDEFINED;
		});
		put("Properties", this, properties);
	}

	private static Object json(Context cx, Scriptable scope, String method, Object value)
	{
		Scriptable json = (Scriptable) ScriptableObject.getProperty(ScriptableObject.getTopLevelScope(scope), "JSON");
		return ScriptableObject.callMethod(cx, json, method, new Object[] { value });
	}
}

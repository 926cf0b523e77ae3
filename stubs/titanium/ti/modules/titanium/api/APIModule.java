// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.api;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

import android.util.Log;

/** Titanium.API: the scripts' log. */
public class APIModule extends KrollModule
{
	public APIModule(TiContext tiContext)
	{
		super(tiContext);
		// Titanium.API's info, warn, error and log are absent.
		method("debug", (cx, scope, args) -> Log.d("TiAPI", String.valueOf(string(arg(args, 0)))));
	}
}

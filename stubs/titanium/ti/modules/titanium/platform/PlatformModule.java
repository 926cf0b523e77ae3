// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.platform;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

import android.content.Intent;
import android.net.Uri;

/** Titanium.Platform. */
public class PlatformModule extends KrollModule
{
	public PlatformModule(TiContext tiContext)
	{
		super(tiContext);
		// osname, version and other Titanium.Platform properties are absent here.
		method("openURL", (cx, scope, args) -> {
			getTiContext().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(string(arg(args, 0)))));
			return true;
		});
	}
}

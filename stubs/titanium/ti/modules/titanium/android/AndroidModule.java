// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

/** Titanium.Android: currentActivity is set for each script context. */
public class AndroidModule extends KrollModule
{
	private final KrollProxy rootActivity;

	public AndroidModule(TiContext tiContext)
	{
		super(tiContext);
		// A bare proxy; Titanium's finish and startActivity are absent.
		rootActivity = new KrollProxy(tiContext, "Activity", null);
	}

	public KrollProxy getRootActivityProxy()
	{
		return rootActivity;
	}
}

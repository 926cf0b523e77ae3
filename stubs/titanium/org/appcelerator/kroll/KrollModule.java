// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import org.appcelerator.titanium.TiContext;

/** A module: reached by the scripts as Titanium.<name>. */
public class KrollModule extends KrollProxy
{
	public KrollModule(TiContext tiContext)
	{
		super(tiContext);
	}
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/** Registered by the app; its scripts call none of its members. */
public class XMLModule extends KrollModule
{
	/**
	 * Unlike Titanium's XML module, this stub offers no parseString or serializeToString.
	 */
	public XMLModule(TiContext tiContext)
	{
		super(tiContext);
	}
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium.util;

public class TiConfig
{
	public static final boolean LOGD = false;
}

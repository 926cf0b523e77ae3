// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium;

/** The app's compiled stylesheet; the app's has no entries. */
public class TiStylesheet
{
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll.util;

public class KrollBindingUtils
{
	/** Refuses a call with fewer arguments than the method needs. */
	public static void assertRequiredArgs(Object[] args, int count, String methodName)
	{
		if (args.length < count) {
			throw new IllegalArgumentException(methodName + ": requires " + count + " arguments, got " + args.length);
		}
	}
}

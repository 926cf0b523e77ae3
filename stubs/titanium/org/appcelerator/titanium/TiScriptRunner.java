// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

/** Runs a compiled script by itself, in a scope of the standard objects alone. */
public class TiScriptRunner
{
	public static void main(Script script, String[] args)
	{
		Context cx = Context.enter();
		try {
			script.exec(cx, cx.initStandardObjects());
		} finally {
			Context.exit();
		}
	}
}

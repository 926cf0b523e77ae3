// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

/** Turns a script value into the Java type a bound method asks for. */
public class KrollConverter
{
	private static final KrollConverter INSTANCE = new KrollConverter();

	public static KrollConverter getInstance()
	{
		return INSTANCE;
	}

	public Object convertJavascript(KrollInvocation invocation, Object value, Class<?> target)
	{
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (target == String.class || value instanceof CharSequence) {
			return Context.toString(value);
		}
		return value;
	}
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

/** One call of a bound method: the proxy it was made on and the arguments converted so far. */
public class KrollInvocation
{
	private final KrollProxy proxy;
	private final List<KrollArgument> arguments = new ArrayList<KrollArgument>();

	public KrollInvocation(KrollProxy proxy)
	{
		this.proxy = proxy;
	}

	public KrollProxy getProxy()
	{
		return proxy;
	}

	public void addArgument(KrollArgument argument)
	{
		arguments.add(argument);
	}
}

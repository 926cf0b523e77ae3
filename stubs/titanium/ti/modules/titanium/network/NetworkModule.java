// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.network;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Scriptable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Titanium.Network: online follows Android's connectivity. */
public class NetworkModule extends KrollModule
{
	public NetworkModule(TiContext tiContext)
	{
		super(tiContext);
		// Only createHTTPClient is given; networkType, networkTypeName and other Titanium.Network
		// members are absent.
		method("createHTTPClient", (cx, scope, args) -> new HTTPClientProxy(getTiContext(), arg(args, 0)));
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		if ("online".equals(name)) {
			ConnectivityManager cm = (ConnectivityManager) getTiContext().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return super.get(name, start);
	}
}

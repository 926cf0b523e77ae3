// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.network;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Callable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** An HTTP client: send makes the request; onload is then called on the main looper, with this client as this. */
public class HTTPClientProxy extends KrollProxy
{
	private String method = "GET";
	private String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public HTTPClientProxy(TiContext tiContext, Object dict)
	{
		super(tiContext, "HTTPClient", dict);
		method("open", (cx, scope, args) -> {
			method = string(arg(args, 0));
			url = string(arg(args, 1));
			return UNDEFINED;
		});
		method("setRequestHeader", (cx, scope, args) -> {
			headers.put(string(arg(args, 0)), string(arg(args, 1)));
			return UNDEFINED;
		});
		method("send", (cx, scope, args) -> {
			send(string(arg(args, 0)));
			return UNDEFINED;
		});
	}

	private void send(String body)
	{
		try {
			// The request runs on the calling thread and blocks until the whole response is read;
			// Titanium's client sends in the background.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				// Only responseText is set; status and readyState stay unset, and
				// onreadystatechange is never called.
				put("responseText", this, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// no onerror is set by the scripts: a failed request calls nothing
			Log.e("HTTPClient", url, e);
			return;
		}
		final Object onload = property("onload");
		if (onload instanceof Callable) {
			new Handler(Looper.getMainLooper()).post(() -> KrollBridge.call((Callable) onload, this));
		}
	}
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package ti.modules.titanium.network;

import java.io.ByteArrayOutputStream;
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

/**
 * An HTTP client: send makes the request; onload (or onerror) is then called on the main looper,
 * with this client as this.
 */
public class HTTPClientProxy extends KrollProxy
{
	private String method = "GET";
	private String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public HTTPClientProxy(TiContext tiContext, Object dict)
	{
		super(tiContext, "HTTPClient", dict);
		put("readyState", this, 0);
		method("open", (cx, scope, args) -> {
			method = string(arg(args, 0));
			url = string(arg(args, 1));
			put("readyState", this, 1);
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
		String callback = "onload";
		try {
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
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					stream.transferTo(text);
				}
			}
			put("status", this, status);
			put("responseText", this, text.toString(StandardCharsets.UTF_8));
			if (status >= 400) {
				callback = "onerror";
			}
		} catch (Exception e) {
			put("status", this, 0);
			put("error", this, String.valueOf(e));
			callback = "onerror";
		}
		put("readyState", this, 4);
		final Object handler = property(callback);
		if (handler instanceof Callable) {
			new Handler(Looper.getMainLooper()).post(() -> KrollBridge.call((Callable) handler, this, makeEvent()));
		}
	}

	private Object makeEvent()
	{
		return property("error") == null ? UNDEFINED : property("error");
	}
}

// Stand-in replacement for the recipes JSON-RPC server that the app names in configuracion.js
// (rpc_url), which can't be had. It keeps its data in memory, seeded from seed.json.
package recetas.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecetasServer {
	private final HttpServer http;
	private final ExecutorService workers;
	private final Recetario recetario;

	private RecetasServer(HttpServer http, ExecutorService workers, Recetario recetario) {
		this.http = http;
		this.workers = workers;
		this.recetario = recetario;
	}

	// Starts on 127.0.0.1 (port 0 picks a free port) with a fresh copy of the seed data
	public static RecetasServer start(int port) {
		Recetario recetario = Recetario.fromSeed(loadSeed());
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			ExecutorService workers = Executors.newFixedThreadPool(4);
			RecetasServer server = new RecetasServer(http, workers, recetario);
			// One context for every path: through a proxy the request line carries the full URL
			http.createContext("/", server::handle);
			http.setExecutor(workers);
			http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo abrir el puerto " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		workers.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		RecetasServer server = start(port);
		System.out.println("RecetasServer escuchando en http://127.0.0.1:" + server.port() + "/");
	}

	// Runs one method and returns the inner result JSON text, or null for an unknown method
	public synchronized String call(String method, List<String> params) {
		return recetario.call(method, params == null ? List.of() : params);
	}

	private static String loadSeed() {
		try (InputStream in = RecetasServer.class.getResourceAsStream("/recetas/server/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("Falta el recurso /recetas/server/seed.json");
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("No se pudo leer seed.json", e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		JsonObject answer = new JsonObject();
		JsonElement id = JsonNull.INSTANCE;
		String result = null;
		String error = null;
		try (Reader body = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
			JsonElement request = JsonParser.parseReader(body);
			if (!request.isJsonObject()) {
				error = "Petición JSON-RPC no válida";
			} else {
				JsonObject req = request.getAsJsonObject();
				if (req.has("id")) {
					id = req.get("id");
				}
				JsonElement m = req.get("method");
				String method = m != null && m.isJsonPrimitive() ? m.getAsString() : "";
				result = call(method, params(req.get("params")));
				if (result == null) {
					error = "Método desconocido: " + method;
				}
			}
		} catch (JsonParseException e) {
			error = "Petición JSON-RPC no válida";
		} catch (RuntimeException e) {
			// A bug here should not kill the connection without an answer
			error = "Error interno del servidor: " + e;
		}
		answer.add("result", result == null ? JsonNull.INSTANCE : new JsonPrimitive(result));
		answer.add("error", error == null ? JsonNull.INSTANCE : new JsonPrimitive(error));
		answer.add("id", id);
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// Params should all be strings; anything else is turned into text
	private static List<String> params(JsonElement p) {
		List<String> list = new ArrayList<>();
		if (p != null && p.isJsonArray()) {
			for (JsonElement e : (JsonArray) p) {
				list.add(e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString());
			}
		}
		return list;
	}
}

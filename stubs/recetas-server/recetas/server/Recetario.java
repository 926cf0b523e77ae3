// Stand-in replacement for the recipes JSON-RPC server that the app names in configuracion.js
// (rpc_url), which can't be had. This class holds the in-memory data and the RPC methods.
package recetas.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

class Recetario {
	private static final Gson GSON = new Gson();
	private static final String[] DIFICULTADES = {"Fácil", "Media", "Difícil"};

	static class Usuario { int id; String usuario, password, email; }
	static class Categoria { int id; String nombre; }
	static class Ingrediente { String nombre, medida, cantidad; }
	static class Favorita { int idusuario, idreceta; }

	static class Receta {
		int id, idusuario, idcategoria, personas, dificultad;
		boolean publica;
		long fecha;
		String titulo, descripcion, tiempo, preparacion;
		List<Ingrediente> ingredientes;
	}

	// Shape of seed.json
	private static class Seed {
		List<Usuario> usuarios = new ArrayList<>();
		List<Categoria> categorias = new ArrayList<>();
		List<Receta> recetas = new ArrayList<>();
		List<Favorita> favoritas = new ArrayList<>();
	}

	private final Seed d;
	private long reloj;
	// Ids of deleted recipes are never handed out again
	private int ultimaReceta;

	private Recetario(Seed d) {
		this.d = d;
	}

	static Recetario fromSeed(String json) {
		Recetario r = new Recetario(GSON.fromJson(json, Seed.class));
		// Seed recipes later in the file count as newer
		for (Receta receta : r.d.recetas) {
			receta.fecha = ++r.reloj;
			receta.ingredientes = limpiar(receta.ingredientes);
			r.ultimaReceta = Math.max(r.ultimaReceta, receta.id);
		}
		return r;
	}

	String call(String method, List<String> p) {
		switch (method) {
			case "json_usuario_login": return login(p(p, 0), p(p, 1));
			case "json_usuario_alta": return alta(p(p, 0), p(p, 1), p(p, 2));
			case "json_categorias": return categorias();
			case "json_recetas_listado": return listado(p(p, 0), p(p, 1), p(p, 2));
			case "json_receta": return receta(p(p, 0));
			case "json_recetas_favoritas": return favoritas(p(p, 0));
			case "json_recetas_favoritas_marcar": return marcar(p(p, 0), p(p, 1));
			case "json_receta_sincronizar": return sincronizar(p);
			case "json_receta_borrar": return borrar(p(p, 0), p(p, 1));
			default: return null;
		}
	}

	private String login(String usuario, String password) {
		for (Usuario u : d.usuarios) {
			if (u.usuario.equals(usuario.trim()) && u.password.equalsIgnoreCase(password.trim())) {
				return ok(u.id);
			}
		}
		return resultado("Usuario o contraseña incorrecta");
	}

	private String alta(String usuario, String password, String email) {
		usuario = usuario.trim();
		email = email.trim();
		if (usuario.isEmpty() || password.isEmpty() || email.isEmpty()) {
			return resultado("Todos los campos son obligatorios");
		}
		for (Usuario u : d.usuarios) {
			if (u.usuario.equalsIgnoreCase(usuario)) {
				return resultado("El usuario ya existe");
			}
		}
		Usuario u = new Usuario();
		u.id = d.usuarios.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.usuario = usuario;
		// The app sends the MD5 hex
		u.password = password;
		u.email = email;
		d.usuarios.add(u);
		return ok(u.id);
	}

	private String categorias() {
		JsonArray a = new JsonArray();
		d.categorias.forEach(c -> a.add(fila("id", c.id, "nombre", c.nombre)));
		return a.toString();
	}

	private String listado(String tipo, String limite, String idcategoria) {
		boolean porCategoria = tipo.equals("categoria");
		if (!porCategoria && !tipo.equals("recientes")) {
			return "[]";
		}
		int cat = num(idcategoria);
		int max = num(limite);
		List<Receta> l = d.recetas.stream()
			.filter(r -> r.publica && (!porCategoria || r.idcategoria == cat))
			.sorted(Comparator.comparingLong((Receta r) -> r.fecha).reversed())
			.limit(max > 0 ? max : Long.MAX_VALUE)
			.collect(Collectors.toList());
		return titulos(l);
	}

	private String receta(String id) {
		Receta r = buscar(id);
		if (r == null) {
			return "[]";
		}
		List<String> lineas = r.ingredientes.stream().map(Recetario::linea).collect(Collectors.toList());
		return "[" + fila("id", r.id, "titulo", r.titulo,
			"ingredientes", lineas.stream().map(s -> html(s) + "<br />").collect(Collectors.joining()),
			"tiempo", r.tiempo, "personas", r.personas,
			"dificultad", DIFICULTADES[Math.max(0, Math.min(2, r.dificultad))],
			"descripcion", html(r.descripcion), "preparacion", html(r.preparacion),
			"ingredientes_compartir", String.join(", ", lineas),
			"descripcion_compartir", r.descripcion, "preparacion_compartir", r.preparacion) + "]";
	}

	private String favoritas(String idusuario) {
		int u = num(idusuario);
		List<Receta> l = new ArrayList<>();
		// Most recently marked first; another user's recipe that went private is hidden
		for (int i = d.favoritas.size() - 1; i >= 0; i--) {
			Favorita f = d.favoritas.get(i);
			Receta r = f.idusuario == u ? buscar(String.valueOf(f.idreceta)) : null;
			if (r != null && (r.publica || r.idusuario == u)) {
				l.add(r);
			}
		}
		return titulos(l);
	}

	private String marcar(String idusuario, String idreceta) {
		Usuario u = usuario(idusuario);
		Receta r = buscar(idreceta);
		if (u == null) {
			return resultado("Tienes que iniciar sesión para guardar favoritas");
		}
		if (r == null || (!r.publica && r.idusuario != u.id)) {
			return resultado("La receta no existe");
		}
		for (Favorita f : d.favoritas) {
			if (f.idusuario == u.id && f.idreceta == r.id) {
				return resultado("La receta ya estaba en favoritas");
			}
		}
		Favorita f = new Favorita();
		f.idusuario = u.id;
		f.idreceta = r.id;
		d.favoritas.add(f);
		return resultado("Receta añadida a favoritas");
	}

	// Params: idusuario, idreceta ("" when new), titulo, descripcion, tiempo, preparacion,
	// npersonas, dificultad, idcategoria, publica, ingredientes (JSON text)
	private String sincronizar(List<String> p) {
		Usuario u = usuario(p(p, 0));
		if (u == null) {
			return resultado("Usuario desconocido");
		}
		if (p(p, 2).trim().isEmpty()) {
			return resultado("La receta necesita un título");
		}
		List<Ingrediente> ingredientes;
		try {
			Ingrediente[] leidos = p(p, 10).trim().isEmpty() ? new Ingrediente[0] : GSON.fromJson(p(p, 10), Ingrediente[].class);
			ingredientes = limpiar(leidos == null ? null : Arrays.asList(leidos));
		} catch (JsonParseException e) {
			return resultado("Los ingredientes no son válidos");
		}
		Receta r;
		if (p(p, 1).trim().isEmpty()) {
			r = new Receta();
			r.id = ++ultimaReceta;
			r.idusuario = u.id;
			d.recetas.add(r);
		} else {
			r = buscar(p(p, 1));
			if (r == null) {
				return resultado("La receta no existe");
			}
			if (r.idusuario != u.id) {
				return resultado("No puedes modificar una receta de otro usuario");
			}
		}
		r.titulo = p(p, 2).trim();
		r.descripcion = p(p, 3);
		r.tiempo = p(p, 4);
		r.preparacion = p(p, 5);
		r.personas = num(p(p, 6));
		r.dificultad = Math.max(0, Math.min(2, num(p(p, 7))));
		r.idcategoria = num(p(p, 8));
		String publica = p(p, 9).trim();
		r.publica = publica.equals("1") || publica.equalsIgnoreCase("true");
		r.ingredientes = ingredientes;
		r.fecha = ++reloj;
		return ok(r.id);
	}

	private String borrar(String idusuario, String idreceta) {
		Usuario u = usuario(idusuario);
		Receta r = buscar(idreceta);
		if (r == null) {
			return resultado("La receta no existe");
		}
		if (u == null || r.idusuario != u.id) {
			return resultado("No puedes borrar una receta de otro usuario");
		}
		d.recetas.remove(r);
		d.favoritas.removeIf(f -> f.idreceta == r.id);
		return resultado("OK");
	}

	private Usuario usuario(String id) {
		int n = num(id);
		return d.usuarios.stream().filter(u -> u.id == n).findFirst().orElse(null);
	}

	private Receta buscar(String id) {
		int n = num(id);
		return d.recetas.stream().filter(r -> r.id == n).findFirst().orElse(null);
	}

	private static String titulos(List<Receta> l) {
		JsonArray a = new JsonArray();
		l.forEach(r -> a.add(fila("id", r.id, "titulo", r.titulo)));
		return a.toString();
	}

	private static String ok(int id) {
		return "[" + fila("resultado", "OK", "id", id) + "]";
	}

	private static String resultado(String mensaje) {
		return "[" + fila("resultado", mensaje) + "]";
	}

	// One JSON object from name/value pairs; numbers stay JSON numbers
	private static JsonObject fila(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	// "cantidad medida nombre", skipping empty parts
	private static String linea(Ingrediente i) {
		return String.join(" ", List.of(i.cantidad, i.medida, i.nombre).stream()
			.filter(s -> !s.isEmpty()).collect(Collectors.toList()));
	}

	private static List<Ingrediente> limpiar(List<Ingrediente> l) {
		List<Ingrediente> out = new ArrayList<>();
		for (Ingrediente i : l == null ? List.<Ingrediente>of() : l) {
			if (i == null) continue;
			i.nombre = i.nombre == null ? "" : i.nombre.trim();
			i.medida = i.medida == null ? "" : i.medida.trim();
			i.cantidad = i.cantidad == null ? "" : i.cantidad.trim();
			out.add(i);
		}
		return out;
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\r\n", "\n").replace("\n", "<br />");
	}

	private static String p(List<String> p, int i) {
		return i < p.size() && p.get(i) != null ? p.get(i) : "";
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

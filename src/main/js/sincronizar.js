// sincronizar.js: lleva las recetas locales del usuario al servidor
// Incluido por libreria.js; usa jsonrpc (jsonrpc.js) y notificacion (libreria.js)

/*
las recetas guardadas antes de acceder pasan al usuario que acaba de acceder
 */
function sincronizar_inicializar() {
	var receta_idusuario = Titanium.App.Properties.getInt("receta_login");
	//conectamos con la DB
	var db = Titanium.Database.open(CFG_DATABASE);
	db.execute("UPDATE tbsincronizar SET idusuario=? WHERE idusuario IS NULL OR idusuario=0", receta_idusuario);
	//cerrar base de datos
	db.close();
}

/*
envia al servidor las recetas del usuario y borra las que se borraron en el movil
 */
function sincronizar_recetas() {
	var receta_idusuario = Titanium.App.Properties.getInt("receta_login");
	if (receta_idusuario == 0) {
		notificacion("Debe acceder con un usuario para sincronizar");
		return;
	}
	if (!Titanium.Network.online) {
		notificacion("No hay conexión de datos");
		return;
	}
	//respuestas que faltan, mas el recorrido de las filas
	var pendientes = 1;
	var terminar = function () {
		pendientes--;
		if (pendientes == 0) {
			notificacion("Sincronización terminada");
		}
	};
	var db = Titanium.Database.open(CFG_DATABASE);
	var rs = db.execute("SELECT * FROM tbsincronizar WHERE idusuario=?", receta_idusuario);
	var filas = [];
	while (rs.isValidRow()) {
		filas.push({ id: rs.fieldByName("id"), idreceta: rs.fieldByName("idreceta"), idmovil: rs.fieldByName("idmovil"), borrado: rs.fieldByName("borrado") });
		rs.next();
	}
	rs.close();
	for (var i = 0; i < filas.length; i++) {
		var fila = filas[i];
		if (fila.borrado == 1) {
			//borrada en el movil: se borra en el servidor y despues aqui
			if (fila.idreceta) {
				pendientes++;
				jsonrpc(rpc_url, "json_receta_borrar", [receta_idusuario, fila.idreceta], terminar);
			}
			db.execute("DELETE FROM tbsincronizar WHERE id=?", fila.id);
			continue;
		}
		var receta = db.execute("SELECT * FROM tbrecetas WHERE id=?", fila.idmovil);
		if (!receta.isValidRow()) {
			receta.close();
			continue;
		}
		var ingredientes = [];
		var rs_ingredientes = db.execute("SELECT * FROM tbingredientes WHERE idreceta=?", fila.idmovil);
		while (rs_ingredientes.isValidRow()) {
			ingredientes.push({ nombre: rs_ingredientes.fieldByName("nombre"), medida: rs_ingredientes.fieldByName("medida"), cantidad: rs_ingredientes.fieldByName("cantidad") });
			rs_ingredientes.next();
		}
		rs_ingredientes.close();
		var params = [receta_idusuario, fila.idreceta ? fila.idreceta : "", receta.fieldByName("titulo"), receta.fieldByName("descripcion"),
			receta.fieldByName("tiempo"), receta.fieldByName("preparacion"), receta.fieldByName("npersonas"), receta.fieldByName("dificultad"),
			receta.fieldByName("idcategoria"), receta.fieldByName("publica"), JSON.stringify(ingredientes)];
		receta.close();
		pendientes++;
		jsonrpc(rpc_url, "json_receta_sincronizar", params, rpc_receta_sincronizada(fila.id, terminar));
	}
	//cerrar base de datos
	db.close();
	terminar();
}

/*
respuesta de json_receta_sincronizar: guarda el id del servidor y la fecha
 */
function rpc_receta_sincronizada(idsincronizar, terminar) {
	return function () {
		var resultado = JSON.parse("[" + this.responseText + "]");
		var respuesta = JSON.parse(resultado[0].result);
		if (respuesta[0].resultado == "OK") {
			var db = Titanium.Database.open(CFG_DATABASE);
			db.execute("UPDATE tbsincronizar SET idreceta=?, fecha=? WHERE id=?", respuesta[0].id, new Date().getTime(), idsincronizar);
			db.close();
		}
		terminar();
	};
}

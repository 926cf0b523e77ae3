// win_receta.js: crear una receta local o editar la de receta_id_editar
// Los ingredientes se editan en win_ingredientes.js, que los guarda en la propiedad receta_ingredientes

Titanium.include("libreria.js");
Titanium.include("json2.js");
Titanium.include("jsonrpc.js");
Titanium.include("recetas.js");

var win = Titanium.UI.currentWindow;
var receta_id = win.receta_id_editar;
if (receta_id) {
	win.setTitle(CFG_APP_NAME + "Editar Receta");
} else {
	win.setTitle(CFG_APP_NAME + "Nueva Receta");
}

//valores de las opciones: dificultad 0 Fácil, 1 Media, 2 Difícil; publica 0 no, 1 si
var valor_dificultad = 0;
var valor_publica = 0;
var valor_categoria = 0;
var array_categorias = [];

var lbl_titulo = Titanium.UI.createLabel({ text: "título", height: 30, width: 300, top: 5, color: "#000" });
var txt_titulo = Titanium.UI.createTextField({ height: 40, width: 300, top: 30, hintText: "tortilla de patatas" });
var lbl_descripcion = Titanium.UI.createLabel({ text: "descripción", height: 30, width: 300, top: 70, color: "#000" });
var txt_descripcion = Titanium.UI.createTextField({ height: 40, width: 300, top: 95, hintText: "la de toda la vida" });
var lbl_tiempo = Titanium.UI.createLabel({ text: "tiempo (min.)", height: 30, width: 150, left: 10, top: 135, color: "#000" });
var txt_tiempo = Titanium.UI.createTextField({
	height: 40,
	width: 150,
	left: 10,
	top: 160,
	hintText: "30",
	keyboardType: Titanium.UI.KEYBOARD_NUMBERS_PUNCTUATION
});
var lbl_npersonas = Titanium.UI.createLabel({ text: "personas", height: 30, width: 150, left: 160, top: 135, color: "#000" });
var txt_npersonas = Titanium.UI.createTextField({
	height: 40,
	width: 150,
	left: 160,
	top: 160,
	hintText: "4",
	keyboardType: Titanium.UI.KEYBOARD_NUMBERS_PUNCTUATION
});
var lbl_preparacion = Titanium.UI.createLabel({ text: "preparación", height: 30, width: 300, top: 200, color: "#000" });
var txt_preparacion = Titanium.UI.createTextField({ height: 40, width: 300, top: 225, hintText: "batir los huevos..." });
var btn_dificultad = Titanium.UI.createButton({ title: "dificultad: Fácil", height: 40, width: 150, left: 10, top: 275 });
var btn_categoria = Titanium.UI.createButton({ title: "categoría", height: 40, width: 150, left: 160, top: 275 });
var btn_publica = Titanium.UI.createButton({ title: "pública: No", height: 40, width: 150, left: 10, top: 320 });
var btn_ingredientes = Titanium.UI.createButton({ title: "ingredientes", height: 40, width: 150, left: 160, top: 320 });
var btn_grabar = Titanium.UI.createButton({ title: "guardar", height: 40, width: 300, left: 10, top: 365 });

function texto(valor) {
	return valor == null ? "" : "" + valor;
}

//carga la receta a editar y sus ingredientes; una receta nueva empieza vacia
function receta_cargar() {
	var array_ingredientes = [];
	txt_titulo.value = "";
	txt_descripcion.value = "";
	txt_tiempo.value = "";
	txt_npersonas.value = "";
	txt_preparacion.value = "";
	if (receta_id) {
		var db = Titanium.Database.open(CFG_DATABASE);
		var rs = db.execute("SELECT * FROM tbrecetas where id=?", receta_id);
		if (rs.isValidRow()) {
			txt_titulo.value = texto(rs.fieldByName("titulo"));
			txt_descripcion.value = texto(rs.fieldByName("descripcion"));
			txt_tiempo.value = texto(rs.fieldByName("tiempo"));
			txt_npersonas.value = texto(rs.fieldByName("npersonas"));
			txt_preparacion.value = texto(rs.fieldByName("preparacion"));
			valor_dificultad = rs.fieldByName("dificultad");
			valor_publica = rs.fieldByName("publica");
			valor_categoria = rs.fieldByName("idcategoria");
			btn_dificultad.title = "dificultad: " + receta_dificultad(valor_dificultad);
			btn_publica.title = valor_publica == 1 ? "pública: Sí" : "pública: No";
		}
		var rs_ingredientes = db.execute("SELECT * FROM tbingredientes where idreceta=? order by id", receta_id);
		while (rs_ingredientes.isValidRow()) {
			array_ingredientes.push({
				nombre: rs_ingredientes.fieldByName("nombre"),
				medida: rs_ingredientes.fieldByName("medida"),
				cantidad: texto(rs_ingredientes.fieldByName("cantidad"))
			});
			rs_ingredientes.next();
		}
		db.close();
	}
	Titanium.App.Properties.setList("receta_ingredientes", array_ingredientes);
}

//respuesta de json_categorias: las opciones del boton categoria
function rpc_receta_categorias() {
	var resultado = JSON.parse("[" + this.responseText + "]");
	array_categorias = JSON.parse(resultado[0].result);
	for (i = 0; i < array_categorias.length; i++) {
		if (array_categorias[i].id == valor_categoria) {
			btn_categoria.title = array_categorias[i].nombre;
		}
	}
}

btn_dificultad.addEventListener("click", function () {
	var dialog_dificultad = Titanium.UI.createOptionDialog({
		options: ["Fácil", "Media", "Difícil"],
		title: "dificultad"
	});
	dialog_dificultad.addEventListener("click", function (e) {
		valor_dificultad = e.index;
		btn_dificultad.title = "dificultad: " + receta_dificultad(valor_dificultad);
	});
	dialog_dificultad.show();
});

btn_categoria.addEventListener("click", function () {
	//sin las categorias del servidor no hay nada que elegir
	if (array_categorias.length == 0) {
		if (Titanium.Network.online) {
			notificacion("Cargando categorías...");
			jsonrpc(rpc_url, "json_categorias", [], rpc_receta_categorias);
		} else {
			notificacion("No hay conexión de datos");
		}
		return;
	}
	var data = [];
	for (i = 0; i < array_categorias.length; i++) {
		data.push(array_categorias[i].nombre);
	}
	var dialog_categoria = Titanium.UI.createOptionDialog({
		options: data,
		title: "categoría"
	});
	dialog_categoria.addEventListener("click", function (e) {
		valor_categoria = array_categorias[e.index].id;
		btn_categoria.title = array_categorias[e.index].nombre;
	});
	dialog_categoria.show();
});

btn_publica.addEventListener("click", function () {
	var dialog_publica = Titanium.UI.createOptionDialog({
		options: ["No", "Sí"],
		title: "¿receta pública?"
	});
	dialog_publica.addEventListener("click", function (e) {
		valor_publica = e.index;
		btn_publica.title = valor_publica == 1 ? "pública: Sí" : "pública: No";
	});
	dialog_publica.show();
});

btn_ingredientes.addEventListener("click", function () {
	var win_ingredientes = Titanium.UI.createWindow({
		title: "Ingredientes",
		backgroundColor: "#FFD761",
		url: "win_ingredientes.js"
	});
	win.tab.open(win_ingredientes);
});

btn_grabar.addEventListener("click", function () {
	if (txt_titulo.value == "") {
		msg_alerta("Error", "Debe incluir un título");
		return;
	}
	var array_ingredientes = Titanium.App.Properties.getList("receta_ingredientes");
	if (!array_ingredientes) {
		array_ingredientes = [];
	}
	var db = Titanium.Database.open(CFG_DATABASE);
	if (receta_id) {
		db.execute("UPDATE tbrecetas SET idcategoria=?, titulo=?, descripcion=?, tiempo=?, preparacion=?, npersonas=?, dificultad=?, publica=? where id=?",
			valor_categoria, txt_titulo.value, txt_descripcion.value, txt_tiempo.value, txt_preparacion.value, txt_npersonas.value,
			valor_dificultad, valor_publica, receta_id);
	} else {
		db.execute("INSERT INTO tbrecetas (idcategoria, titulo, descripcion, tiempo, preparacion, npersonas, dificultad, publica) VALUES (?,?,?,?,?,?,?,?)",
			valor_categoria, txt_titulo.value, txt_descripcion.value, txt_tiempo.value, txt_preparacion.value, txt_npersonas.value,
			valor_dificultad, valor_publica);
		receta_id = db.lastInsertRowId;
		//la receta nueva queda pendiente de sincronizar
		db.execute("INSERT OR IGNORE INTO tbsincronizar (idusuario, idmovil) VALUES (?,?)", Titanium.App.Properties.getInt("receta_login"), receta_id);
	}
	db.execute("DELETE FROM tbingredientes where idreceta=?", receta_id);
	for (i = 0; i < array_ingredientes.length; i++) {
		db.execute("INSERT INTO tbingredientes (idreceta, nombre, medida, cantidad) VALUES (?,?,?,?)",
			receta_id, array_ingredientes[i].nombre, array_ingredientes[i].medida, array_ingredientes[i].cantidad);
	}
	db.close();
	Titanium.App.fireEvent("misrecetas_actualizar");
	notificacion("Receta guardada con éxito");
	win.close();
});

win.add(lbl_titulo);
win.add(txt_titulo);
win.add(lbl_descripcion);
win.add(txt_descripcion);
win.add(lbl_tiempo);
win.add(txt_tiempo);
win.add(lbl_npersonas);
win.add(txt_npersonas);
win.add(lbl_preparacion);
win.add(txt_preparacion);
win.add(btn_dificultad);
win.add(btn_categoria);
win.add(btn_publica);
win.add(btn_ingredientes);
win.add(btn_grabar);

receta_cargar();
if (Titanium.Network.online) {
	jsonrpc(rpc_url, "json_categorias", [], rpc_receta_categorias);
}

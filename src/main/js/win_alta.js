// win_alta.js: alta de un usuario nuevo en el servidor
// Abierto por dialog_alta() (libreria.js) desde la ventana de acceso

Titanium.include("libreria.js");
Titanium.include("json2.js");
Titanium.include("jsonrpc.js");

var win = Titanium.UI.currentWindow;
win.setTitle(CFG_APP_NAME + "Registrarse");

var lbl_usuario = Titanium.UI.createLabel({
	text: "usuario",
	height: 40,
	width: 300,
	top: 5,
	color: "#000"
});

var txt_usuario = Titanium.UI.createTextField({
	height: 40,
	width: 300,
	top: 35
});

var lbl_password = Titanium.UI.createLabel({
	text: "contraseña",
	height: 50,
	width: 300,
	top: 60,
	color: "#000"
});

var txt_password = Titanium.UI.createTextField({
	height: 40,
	width: 300,
	top: 95,
	passwordMask: true
});

var lbl_email = Titanium.UI.createLabel({
	text: "email",
	height: 40,
	width: 300,
	top: 130,
	color: "#000"
});

var txt_email = Titanium.UI.createTextField({
	height: 40,
	width: 300,
	top: 160
});

var btn_terminos = Titanium.UI.createButton({
	title: "condiciones",
	height: 40,
	width: 150,
	left: 10,
	top: 210
});

var btn_registrarse = Titanium.UI.createButton({
	title: "registrarse",
	height: 40,
	width: 150,
	left: 160,
	top: 210
});

btn_terminos.addEventListener("click", function () {
	var win_terminos = Titanium.UI.createWindow({
		title: "condiciones",
		backgroundColor: "#FFD761",
		url: "win_terminos.js"
	});
	win.tab.open(win_terminos);
});

btn_registrarse.addEventListener("click", function () {
	if (txt_usuario.value == "" || txt_password.value == "" || txt_email.value == "") {
		msg_alerta("Error", "Debe incluir un usuario, contraseña y email");
	} else {
		var password = Titanium.Utils.md5HexDigest(txt_password.value);
		var params = [txt_usuario.value, password, txt_email.value];
		jsonrpc(rpc_url, "json_usuario_alta", params, rpc_alta(txt_usuario.value, password));
	}
});

win.add(lbl_usuario);
win.add(txt_usuario);
win.add(lbl_password);
win.add(txt_password);
win.add(lbl_email);
win.add(txt_email);
win.add(btn_terminos);
win.add(btn_registrarse);

/*
respuesta de json_usuario_alta: con "OK" guarda el usuario y accede con el id nuevo
 */
function rpc_alta(usuario, password) {
	return function () {
		var resultado = JSON.parse("[" + this.responseText + "]");
		var alta_resultado = JSON.parse(resultado[0].result);
		if (alta_resultado[0].resultado == "OK") {
			var db = Titanium.Database.open(CFG_DATABASE);
			db.execute("UPDATE tbconfig SET usuario=?, password=? where id=?", usuario, password, 1);
			db.close();
			Titanium.App.Properties.setInt("receta_login", alta_resultado[0].id);
			Titanium.App.fireEvent("favoritas_actualizar", {});
			notificacion("Se ha registrado correctamente");
			win.close();
		} else {
			msg_alerta("Error", alta_resultado[0].resultado);
		}
	};
}

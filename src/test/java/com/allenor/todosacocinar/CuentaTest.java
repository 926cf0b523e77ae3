/*
 * Tests the account screens reached from the Configuración menu. These cover logging in with the
 * stored user and a typed password, refusals, registering a new account on the server, and the
 * link to the terms. After each action the tests compare tbconfig, the receta_login preference,
 * toasts, alert messages and the server's own answers.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;

import ti.modules.titanium.ui.TabGroupProxy;
import ti.modules.titanium.ui.ViewProxy;
import android.database.Cursor;

public class CuentaTest extends AppTestBase
{
	/** Types into the top window's text field i (they have no hint). */
	private void type(int i, String text)
	{
		// Fields are picked by position: 0 is the user, 1 the password and 2 the email in the
		// registration form.
		ViewProxy field = views(top(), "TextField").get(i);
		field.put("value", field, text);
	}

	private String config()
	{
		// Row 1 is the config row, and the query joins its two columns, so an empty user and
		// password read back as "|".
		try (Cursor c = db().rawQuery("SELECT usuario || '|' || password FROM tbconfig WHERE id=?", new String[] { "1" })) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/**
	 * Leaves the registration form filled but unsent, so each test presses registrarse itself.
	 */
	private void alta(String usuario, String password, String email)
	{
		start();
		menu("Configuración");
		tap("Button", "registrarse");
		type(0, usuario);
		type(1, password);
		type(2, email);
	}

	@Test
	public void configuracionLogsInTheStoredUserAndReloadsFavoritas() throws Exception
	{
		start();
		// Only the user is stored, so the form shows it prefilled and the password must be typed.
		db().execSQL("UPDATE tbconfig SET usuario='ana' WHERE id=1");
		TabGroupProxy group = ui().getTabGroup();
		group.setActiveTab(group.getTabs().get(2));
		idle();
		menu("Configuración");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Configurar usuario", top().property("title"));
		assertEquals("ana", views(top(), "TextField").get(0).property("value"));
		type(1, "secreto");
		tap("Button", "acceder");
		assertEquals("ana|" + md5("secreto"), config());
		assertEquals(1, login());
		assertEquals("Ha accedido correctamente", toast());
		// After logging in, the app returns to the tab that was active, Favoritas, whose table is
		// reloaded for the user.
		assertEquals(group.getTabs().get(2).getWindow(), top());
		assertEquals(List.of("Arroz con leche", "Tortilla de patatas"), rows(table()));
	}

	@Test
	public void aWrongPasswordOrAnEmptyUserIsRefused()
	{
		start();
		menu("Configuración");
		type(0, "ana");
		type(1, "otra");
		tap("Button", "acceder");
		assertEquals("usuario o contraseña incorrecta", dialog().property("message"));
		type(0, "");
		tap("Button", "acceder");
		assertEquals("Debe incluir un usuario y contraseña", dialog().property("message"));
		// The result is 0, not -1, because a refused login still writes the preference.
		assertEquals(0, login());
	}

	@Test
	public void registrarseMakesTheAccountAndLogsIn() throws Exception
	{
		alta("marta", "tomate", "marta@example.com");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Registrarse", top().property("title"));
		tap("Button", "registrarse");
		assertEquals("marta|" + md5("tomate"), config());
		// The id the server assigned is stored, and the server is then asked directly whether the
		// new login works.
		assertEquals(3, login());
		assertEquals("Se ha registrado correctamente", toast());
		assertEquals("Recientes", top().property("title"));
		assertTrue(server.call("json_usuario_login", List.of("marta", md5("tomate"))).contains("\"id\":3"));
	}

	@Test
	public void anExistingUserOrAnEmptyFieldMakesNoAccount() throws Exception
	{
		alta("ana", "nueva", "otra@example.com");
		tap("Button", "registrarse");
		assertEquals("El usuario ya existe", dialog().property("message"));
		type(0, "pedro");
		type(2, "");
		tap("Button", "registrarse");
		assertEquals("Debe incluir un usuario, contraseña y email", dialog().property("message"));
		// Nothing reached tbconfig, and the server refuses the second name, so neither attempt
		// made an account.
		assertEquals("|", config());
		assertEquals(0, login());
		assertTrue(server.call("json_usuario_login", List.of("pedro", md5("nueva"))).contains("incorrecta"));
	}

	@Test
	public void condicionesOpensTheTermsFromRegistrarse()
	{
		alta("", "", "");
		tap("Button", "condiciones");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Términos y condiciones", top().property("title"));
	}
}

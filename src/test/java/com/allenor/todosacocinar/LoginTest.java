/*
 * Checks the login the app makes at launch with the user stored in tbconfig. Also checks the
 * Favoritas tab before and after a login id is present.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import android.database.Cursor;

public class LoginTest extends AppTestBase
{
	@Test
	public void startLogsInTheStoredUserAndClaimsItsRecipes() throws Exception
	{
		startAs("luis", "cocina");
		assertEquals(2, login());
		assertEquals("Ha accedido correctamente", toast());
		// startAs also saved a recipe before any login, and after logging in its tbsincronizar row
		// carries the user's id.
		try (Cursor c = db().rawQuery("SELECT idusuario FROM tbsincronizar", null)) {
			c.moveToFirst();
			assertEquals(2, c.getInt(0));
		}
	}

	@Test
	public void aWrongPasswordLogsNobodyIn() throws Exception
	{
		startAs("luis", "otra");
		assertEquals(0, login());
		assertEquals("usuario o contraseña incorrecta", toast());
	}

	@Test
	public void favoritasListsTheUsersFavouritesOnceLoggedIn() throws Exception
	{
		start();
		ui().getTabGroup().setActiveTab(ui().getTabGroup().getTabs().get(2));
		idle();
		assertEquals("Debe acceder con un usuario para ver sus favoritas", views(top(), "Label").get(0).property("text"));
		// The login is faked by writing the preference and firing the app event that reloads
		// Favoritas, so the server login is skipped.
		activity.getSharedPreferences("titanium", 0).edit().putInt("receta_login", 1).commit();
		org.appcelerator.titanium.TiApplication.getInstance().getModule(ti.modules.titanium.app.AppModule.class).fireEvent("favoritas_actualizar");
		idle();
		assertEquals(List.of("Arroz con leche", "Tortilla de patatas"), rows(table()));
		assertEquals(0, views(top(), "Label").size());
		tapRow("Arroz con leche");
		assertEquals("Receta: Arroz con leche", top().property("title"));
	}
}

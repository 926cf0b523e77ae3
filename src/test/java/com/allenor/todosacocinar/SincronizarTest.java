/*
 * Tests the Sincronizar menu action. It sends the user's recipes with their ingredients to the
 * server and removes server copies of recipes deleted on the phone. It also refuses to run without
 * a login or without a connection.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

public class SincronizarTest extends AppTestBase
{
	/**
	 * A limit of 0 lists every public recipe.
	 */
	private String recientes()
	{
		return server.call("json_recetas_listado", List.of("recientes", "0"));
	}

	@Test
	public void sincronizarSendsTheUsersRecipesAndDeletesTheDeletedOnes() throws Exception
	{
		startAs("luis", "cocina");
		// Recipe 1 is the one startAs saved before any login.
		db().execSQL("INSERT INTO tbingredientes (idreceta, nombre, medida, cantidad) VALUES (1, 'ajo', 'dientes', 4)");
		menu("Sincronizar");
		assertEquals("Sincronización terminada", toast());
		long idreceta;
		// After sending, the sync row holds the server's recipe id and a nonzero fecha.
		try (Cursor c = db().rawQuery("SELECT idreceta, fecha FROM tbsincronizar WHERE idmovil=1", null)) {
			c.moveToFirst();
			idreceta = c.getLong(0);
			assertTrue(c.getLong(1) > 0);
		}
		String receta = server.call("json_receta", List.of(String.valueOf(idreceta)));
		assertTrue(receta, receta.contains("4 dientes ajo"));
		// Restarting reloads Recientes, where the sent recipe, public and newest, comes first.
		start();
		assertEquals("Sopa de ajo", rows(table()).get(0));
		db().execSQL("DELETE FROM tbrecetas WHERE id=1");
		// Deleting locally and marking borrado mimics the app's own delete, so the next sync
		// removes the recipe from the server and empties tbsincronizar.
		db().execSQL("UPDATE tbsincronizar SET borrado=1 WHERE idmovil=1");
		menu("Sincronizar");
		assertFalse(recientes().contains("Sopa de ajo"));
		try (Cursor c = db().rawQuery("SELECT * FROM tbsincronizar", null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void sincronizarNeedsAUserAndAConnection() throws Exception
	{
		start();
		menu("Sincronizar");
		assertEquals("Debe acceder con un usuario para sincronizar", toast());
		startAs("luis", "cocina");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		menu("Sincronizar");
		assertEquals("No hay conexión de datos", toast());
		assertFalse(recientes().contains("Sopa de ajo"));
	}
}

/*
 * Checks that the launch tab shows the ten newest public recipes in the order the server lists
 * them. Also checks the offline path: a retry alert whose second button leaves a message and whose
 * first reloads once the network is back.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RecientesTest extends AppTestBase
{
	private List<String> newest()
	{
		List<String> titles = new ArrayList<String>();
		for (JsonElement r : JsonParser.parseString(server.call("json_recetas_listado", List.of("recientes", "10"))).getAsJsonArray()) {
			titles.add(r.getAsJsonObject().get("titulo").getAsString());
		}
		return titles;
	}

	@Test
	public void recientesShowsTheTenNewestPublicRecipes()
	{
		start();
		List<String> shown = rows(table());
		System.out.println("Recientes: " + shown);
		assertEquals(10, shown.size());
		assertEquals(newest(), shown);
	}

	@Test
	public void offlineAsksToRetryOrShowsThatThereIsNoConnection()
	{
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the original info is kept so it
		// can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals("No hay conexión de de datos.", dialog().property("message"));
		tapButton(1);
		assertEquals("No hay conexión de datos", views(top(), "Label").get(0).property("text"));
		shadowOf(cm).setActiveNetworkInfo(online);
		tapButton(0);
		assertEquals(newest(), rows(table()));
		// A retry must not leave a second table behind.
		assertTrue(views(top(), "TableView").size() == 1);
	}
}

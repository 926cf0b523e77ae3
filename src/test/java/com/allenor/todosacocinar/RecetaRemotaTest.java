/*
 * Tests recipes that come from the server. These cover opening one from Recientes, browsing a
 * category with its ".." back row, and marking a favourite, which needs a login id in the
 * receta_login preference.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class RecetaRemotaTest extends AppTestBase
{
	private String compartido(String field)
	{
		// The page stores its share data as a JSON array in the receta_compartir preference, and
		// field is read from the array's first object.
		String list = activity.getSharedPreferences("titanium", 0).getString("receta_compartir", null);
		return com.google.gson.JsonParser.parseString(list).getAsJsonArray().get(0).getAsJsonObject().get(field).getAsString();
	}

	@Test
	public void tappingARecentRecipeOpensItsPage()
	{
		start();
		tapRow("Natillas");
		assertEquals("Receta: Natillas", top().property("title"));
		String html = (String) views(top(), "WebView").get(0).property("html");
		assertTrue(html, html.contains("500 ml leche<br />"));
		assertTrue(html, html.contains("Dificultad: Fácil"));
		assertEquals("Natillas", compartido("titulo"));
		assertEquals("25 min.", compartido("tiempo"));
	}

	@Test
	public void categoriesListTheirRecipesUnderABackRow()
	{
		start();
		ui().getTabGroup().setActiveTab(ui().getTabGroup().getTabs().get(1));
		idle();
		assertEquals(List.of("Entrantes", "Carnes", "Postres"), rows(table()));
		// Tapping a category replaces the table's rows in the same window, with ".." first as the
		// way back.
		tapRow("Postres");
		List<String> postres = rows(table());
		assertEquals("..", postres.get(0));
		assertTrue(postres.toString(), postres.contains("Flan de huevo"));
		tapRow("Flan de huevo");
		assertEquals("Receta: Flan de huevo", top().property("title"));
		top().close();
		tapRow("..");
		assertEquals(List.of("Entrantes", "Carnes", "Postres"), rows(table()));
	}

	@Test
	public void favoritaMarksTheRecipeForTheLoggedInUser() throws Exception
	{
		start();
		tapRow("Natillas");
		menu("Favorita");
		assertEquals("error, tiene que acceder con su usuario primero", toast());
		// A login id is written directly to skip the login screens, and the server is then asked
		// whether the favourite was kept.
		activity.getSharedPreferences("titanium", 0).edit().putInt("receta_login", 2).commit();
		menu("Favorita");
		String favoritas = server.call("json_recetas_favoritas", List.of("2"));
		assertTrue(favoritas, favoritas.contains("Natillas"));
		// Only that a success toast appeared is checked, not its wording.
		assertTrue(toast(), toast().length() > 0 && !toast().startsWith("error"));
	}
}

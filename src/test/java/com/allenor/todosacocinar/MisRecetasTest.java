/*
 * Tests creating, listing, editing and deleting recipes kept on the phone in Mis recetas, the
 * fourth tab of the group. crear fills the Crear Receta form through its hint texts, adds
 * ingredients in the sub-window, closes that window and saves. query flattens rows into text, so
 * whole tables can be compared in one assertion. Assertions look at tbrecetas, tbingredientes and
 * tbsincronizar as well as the screen.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;

import android.database.Cursor;
import android.os.Looper;

public class MisRecetasTest extends AppTestBase
{
	private void misRecetas()
	{
		start();
		ui().getTabGroup().setActiveTab(ui().getTabGroup().getTabs().get(3));
		idle();
	}

	/** Crear Receta from the menu: title, dificultad option, ingredients as {nombre, medida, cantidad}. */
	private void crear(String titulo, int dificultad, String[]... ingredientes)
	{
		menu("Crear Receta");
		setText("tortilla de patatas", titulo);
		// The hints 30 and 4 are the example values of tiempo and personas, so the same text is
		// typed into them.
		setText("30", "30");
		setText("4", "4");
		tap("Button", "dificultad: Fácil");
		// dificultad is a button index in the option dialog; for example, 1 is saved and shown as
		// Media.
		tapButton(dificultad);
		tap("Button", "ingredientes");
		for (String[] i : ingredientes) {
			tap("Button", "nuevo");
			setText("patatas", i[0]);
			setText("kg", i[1]);
			setText("2", i[2]);
			tap("Button", "añadir");
		}
		// Closing the ingredient window returns to the form, where the guardar button is.
		top().close();
		tap("Button", "guardar");
	}

	private String query(String sql)
	{
		try (Cursor c = db().rawQuery(sql, null)) {
			StringBuilder s = new StringBuilder();
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Columns are joined by spaces and rows by ", ": two rows of two columns give
					// "a b, c d", and no rows give an empty string.
					s.append(i == 0 ? "" : " ").append(c.getString(i));
				}
				s.append(c.isLast() ? "" : ", ");
			}
			return s.toString();
		}
	}

	@Test
	public void crearRecetaSavesTheFormAndItsIngredients()
	{
		misRecetas();
		menu("Crear Receta");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Nueva Receta", top().property("title"));
		setText("tortilla de patatas", "Tortilla");
		setText("la de toda la vida", "de mi abuela");
		setText("30", "40");
		setText("4", "6");
		setText("batir los huevos...", "cuajar");
		tap("Button", "dificultad: Fácil");
		// Option index 2 of each dialog gives dificultad 2, and the third category, which is
		// stored as idcategoria 3.
		tapButton(2);
		tap("Button", "categoría");
		tapButton(2);
		tap("Button", "pública: No");
		tapButton(1);
		tap("Button", "ingredientes");
		setText("patatas", "patatas");
		setText("kg", "kg");
		setText("2", "1");
		tap("Button", "añadir");
		tap("Button", "nuevo");
		setText("patatas", "huevos");
		setText("kg", "u");
		setText("2", "6");
		tap("Button", "añadir");
		top().close();
		tap("Button", "guardar");
		assertEquals("Receta guardada con éxito", toast());
		assertEquals(List.of("Tortilla"), rows(table()));
		// Columns in order: id 1, category 3, title, description, time 40, preparation, 6 people,
		// difficulty 2, public 1.
		assertEquals("1 3 Tortilla de mi abuela 40 cuajar 6 2 1", query("SELECT id, idcategoria, titulo, descripcion, tiempo, preparacion, npersonas, dificultad, publica FROM tbrecetas"));
		// Time and people must be stored as SQLite integers, not as the text the fields hold.
		assertEquals("integer integer", query("SELECT typeof(tiempo), typeof(npersonas) FROM tbrecetas"));
		assertEquals("1 patatas kg 1, 1 huevos u 6", query("SELECT idreceta, nombre, medida, cantidad FROM tbingredientes ORDER BY id"));
		// A new local recipe gets a sync row with user 0, since no one is logged in, and idmovil
		// 1, matching the recipe's id.
		assertEquals("0 1", query("SELECT idusuario, idmovil FROM tbsincronizar"));

		menu("Crear Receta");
		// Opening the form again starts with an empty ingredient list in the preference.
		assertEquals("[]", activity.getSharedPreferences("titanium", 0).getString("receta_ingredientes", null));
		tap("Button", "guardar");
		assertEquals("Debe incluir un título", dialog().property("message"));
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Nueva Receta", top().property("title"));
		// The refused save added no row.
		assertEquals("1", query("SELECT count(*) FROM tbrecetas"));
	}

	@Test
	public void misRecetasListsByTitleAndShowsARecipe()
	{
		misRecetas();
		crear("Tortilla", 1, new String[] { "huevos", "u", "6" }, new String[] { "patatas", "kg", "0.5" });
		crear("Arroz", 0);
		// Arroz was saved last yet is listed first, because the list is ordered by title.
		assertEquals(List.of("Arroz", "Tortilla"), rows(table()));
		tapRow("Tortilla");
		assertEquals("Receta: Tortilla", top().property("title"));
		String html = (String) views(top(), "WebView").get(0).property("html");
		// Ingredients here read without "de", unlike the editor's list.
		assertTrue(html, html.contains("6 u huevos<br />0.5 kg patatas<br />"));
		assertTrue(html, html.contains("Dificultad: Media"));
	}

	@Test
	public void editarOpensTheFormFilledAndSavesTheChange()
	{
		misRecetas();
		crear("Tortilla", 1, new String[] { "huevos", "u", "6" });
		tapRow("Tortilla");
		menu("Editar");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Editar Receta", top().property("title"));
		assertEquals("Tortilla", view("TextField", "tortilla de patatas").property("value"));
		assertEquals("30", view("TextField", "30").property("value"));
		// view throws when nothing matches, so this checks that the saved difficulty is shown on
		// the button.
		view("Button", "dificultad: Media");
		tap("Button", "ingredientes");
		assertTrue(String.valueOf(views(top(), "WebView").get(0).property("html")).contains("6 u de huevos<br />"));
		top().close();
		setText("tortilla de patatas", "Tortilla española");
		tap("Button", "guardar");
		assertEquals(List.of("Tortilla española"), rows(table()));
		// Editing keeps the single ingredient and does not add a second sync row.
		assertEquals("1 huevos", query("SELECT idreceta, nombre FROM tbingredientes"));
		assertEquals("1", query("SELECT count(*) FROM tbsincronizar"));
	}

	@Test
	public void borrarDeletesTheRecipeOnlyWhenConfirmed()
	{
		misRecetas();
		crear("Tortilla", 0, new String[] { "huevos", "u", "6" });
		tapRow("Tortilla");
		menu("Borrar");
		assertEquals("¿Desea borrar la receta?", dialog().property("message"));
		// Button 1 cancels and button 0 confirms.
		tapButton(1);
		assertEquals("1 1", query("SELECT count(*), (SELECT count(*) FROM tbingredientes) FROM tbrecetas"));
		menu("Borrar");
		tapButton(0);
		assertEquals("Receta borrada con éxito", toast());
		assertEquals("0 0", query("SELECT count(*), (SELECT count(*) FROM tbingredientes) FROM tbrecetas"));
		// The sync row stays, marked borrado, so the deletion can reach the server at the next
		// sync.
		assertEquals("1 1", query("SELECT idmovil, borrado FROM tbsincronizar"));
		assertEquals("Receta: Tortilla", top().property("title"));
		// The return to the list is posted with a delay, which idle() alone would not run, so the
		// clock is advanced past it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
		assertEquals("Mis recetas", top().property("title"));
		assertEquals(List.of(), rows(table()));
	}
}

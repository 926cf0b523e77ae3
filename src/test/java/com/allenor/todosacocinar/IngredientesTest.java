/*
 * Drives the ingredient editor opened from Crear Receta. A blank field is refused, rows are added
 * and shown as HTML in a WebView, and an existing row is chosen from an option dialog, edited and
 * updated in place.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.mozilla.javascript.NativeArray;

public class IngredientesTest extends AppTestBase
{
	private String page()
	{
		return String.valueOf(views(top(), "WebView").get(0).property("html"));
	}

	private void ingrediente(String nombre, String medida, String cantidad)
	{
		// The fields are found by their hints, which are example values: patatas, kg and 2.
		setText("patatas", nombre);
		setText("kg", medida);
		setText("2", cantidad);
	}

	@Test
	public void theEditorAddsListsAndUpdatesIngredients()
	{
		start();
		ui().getTabGroup().setActiveTab(ui().getTabGroup().getTabs().get(3));
		idle();
		menu("Crear Receta");
		tap("Button", "ingredientes");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Ingredientes", top().property("title"));
		ingrediente("patatas", "", "1");
		tap("Button", "añadir");
		assertEquals("Debe rellenar todos los campos", toast());
		ingrediente("patatas", "kg", "2");
		tap("Button", "añadir");
		tap("Button", "nuevo");
		ingrediente("huevos", "u", "6");
		tap("Button", "añadir");
		assertEquals("<html><body style=\"font-size: 12px;\">2 kg de patatas<br />6 u de huevos<br /></body></html>", page());
		tap("Button", "editar ingredientes");
		// The dialog lists one option per ingredient in the order added, and button 0 loads the
		// first one back into the form.
		assertEquals(List.of("2 kg de patatas", "6 u de huevos"), List.copyOf((NativeArray) dialog().property("options")));
		tapButton(0);
		assertEquals("patatas", view("TextField", "patatas").property("value"));
		setText("2", "3");
		tap("Button", "actualizar");
		assertEquals("<html><body style=\"font-size: 12px;\">3 kg de patatas<br />6 u de huevos<br /></body></html>", page());
	}
}

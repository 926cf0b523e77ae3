/*
 * Checks the three sharing actions of a recipe page, which are reached by tapping inputs inside
 * the page's WebView. The email action builds an intent from the server's recipe, the Facebook
 * post needs a login first, and the plain-text note carries a recipe saved only on the phone.
 * texto assembles the expected body shared by the email and the note. Facebook posts are read back
 * from the module's getPosts list. One test replaces the module's dialog method to make a post
 * fail.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.junit.Test;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import ti.modules.titanium.facebook.FacebookModule;
import android.content.Intent;

/** The three buttons of a recipe page: email, Facebook and the notes app. */
public class CompartirTest extends AppTestBase
{
	private static final String NATILLAS_PREP = "Calentar la leche con la vainilla.\nMezclar las yemas con el azúcar y la maicena.\nCocer sin dejar de remover hasta que espese.";

	/** The text app.js builds from receta_compartir, without the email's closing line. */
	private static String texto(String titulo, String personas, String tiempo, String dificultad, String ingredientes, String descripcion, String preparacion)
	{
		// For example, texto("Tortilla", "2", ...) begins "Título: Tortilla\n\nPersonas: 2\n".
		// Each section header is followed by a newline, and the whole text ends with one.
		return "Título: " + titulo + "\n\nPersonas: " + personas + "\nTiempo: " + tiempo + "\nDificultad: " + dificultad
			+ "\n\nIngredientes: \n" + ingredientes + "\nDescripción: \n" + descripcion + "\n\nPreparación: \n" + preparacion + "\n";
	}

	private void tapInput(String label)
	{
		// Page controls live inside the first WebView, so they are tapped by their label there
		// rather than found as views.
		views(top(), "WebView").get(0).tapInput(label);
		idle();
	}

	@Test
	public void emailSendsTheServerRecipe()
	{
		start();
		tapRow("Natillas");
		tapInput("enviar por email");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Natillas", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// Ingredient lines are joined by a newline plus a space, as the app assembles them. The
		// email adds a closing line with the web address after the shared body.
		assertEquals(texto("Natillas", "4", "25 min.", "Fácil", "500 ml leche\n 4 unidades yemas de huevo\n 100 g azúcar", "Natillas con galleta.", NATILLAS_PREP)
			+ "\nConsulta más recetas en: http://www.recipes.example", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("el email ha sido enviado", toast());
	}

	@Test
	public void facebookPublishesOnlyOnceSignedIn()
	{
		start();
		tapRow("Natillas");
		tapInput("compartir receta en facebook");
		assertEquals("Publicar Receta:Natillas", top().property("title"));
		// Label 0 reports the session state before and after the login button is used.
		assertEquals("No estas conectado", views(top(), "Label").get(0).property("text"));
		tap("Button", "Publicar receta");
		// Publishing before login only raises this alert; the post list is read after the second
		// attempt.
		assertEquals("Tiene que conectarse a facebook antes de publicar", dialog().property("message"));
		// LoginButton has no text to match, so it is taken by type.
		views(top(), "LoginButton").get(0).tap();
		idle();
		assertEquals("Estas conectado como: " + FacebookModule.ACCOUNT_NAME, views(top(), "Label").get(0).property("text"));
		tap("Button", "Publicar receta");
		Scriptable post = TiApplication.getInstance().getModule(FacebookModule.class).getPosts().get(0);
		assertEquals("Natillas", post.get("name", post));
		// Only the end of the link is pinned, leaving its host part unchecked.
		assertTrue(KrollProxy.string(post.get("link", post)).endsWith("id=12"));
		// Caption fields are separated by spaces and ingredients by commas, unlike the email's
		// lines.
		assertEquals("<b>Personas</b>:  4   <b>Tiempo</b>:  25 min.   <b>Dificultad</b>:  Fácil   <b>Ingredientes</b>:  "
			+ "500 ml leche, 4 unidades yemas de huevo, 100 g azúcar", post.get("caption", post));
		assertEquals("Su receta ha sido publicada", dialog().property("message"));
	}

	@Test
	public void facebookShowsAFailedPost()
	{
		start();
		tapRow("Natillas");
		tapInput("compartir receta en facebook");
		views(top(), "LoginButton").get(0).tap();
		idle();
		// The replacement dialog calls the callback in args[2] with success false and an error
		// text, so the app's failure branch runs without any network.
		TiApplication.getInstance().getModule(FacebookModule.class).method("dialog", (cx, scope, args) -> {
			Scriptable failure = cx.newObject(scope);
			failure.put("success", failure, false);
			failure.put("error", failure, "sin red");
			return KrollBridge.call((Callable) args[2], null, failure);
		});
		tap("Button", "Publicar receta");
		assertEquals("Error: sin red", dialog().property("message"));
	}

	@Test
	public void catchNotesTheLocalRecipe()
	{
		start();
		// Recipe 7 is stored only locally (publica 0), with dificultad 1, which shows as Media.
		// The Mis recetas tab, index 3, lists it.
		db().execSQL("INSERT INTO tbrecetas (id, idcategoria, titulo, descripcion, tiempo, preparacion, npersonas, dificultad, publica) VALUES (7, 1, 'Tortilla', 'De patatas.', 20, 'Batir y cuajar.', 2, 1, 0)");
		db().execSQL("INSERT INTO tbingredientes (idreceta, nombre, medida, cantidad) VALUES (7, 'huevos', 'unidades', 4), (7, 'patatas', 'g', 500)");
		ui().getTabGroup().setActiveTab(ui().getTabGroup().getTabs().get(3));
		idle();
		tapRow("Tortilla");
		tapInput("anotar en catch");
		Intent note = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, note.getAction());
		assertEquals("text/plain", note.getType());
		assertEquals("Receta: Tortilla", note.getStringExtra(Intent.EXTRA_SUBJECT));
		// The local ingredient text ends with "\n ", after the last line as well, unlike the
		// server recipe's.
		assertEquals(texto("Tortilla", "2", "20 min.", "Media", "4 unidades huevos\n 500 g patatas\n ", "De patatas.", "Batir y cuajar."), note.getStringExtra(Intent.EXTRA_TEXT));
		// A bridge is made only for its scope, so the module can be called from JavaScript
		// directly with one argument; the call must fail with the arity message.
		Scriptable scope = new KrollBridge(TiApplication.getInstance(), null, null).getScope();
		Context cx = KrollBridge.enter();
		try {
			Exception e = assertThrows(Exception.class, () -> cx.evaluateString(scope, "Titanium.Threebanana.newnote('Receta: Tortilla')", "test", 1, null));
			assertTrue(e.getMessage(), e.getMessage().contains("newnote: requires 2 arguments"));
		} finally {
			// Pairs with KrollBridge.enter, so the Rhino context does not stay bound to this
			// thread.
			Context.exit();
		}
	}
}

/*
 * Base class for the app's Robolectric tests. Each test gets a new local recipes server, routed in
 * as the HTTP proxy, and then drives the real launcher activity through Titanium proxies the way a
 * user would. Helpers find views by type and visible text in the top window, tap them, pick menu
 * items and dialog buttons, and read toasts, shared preferences and the app's SQLite database.
 * Every helper that can post work ends with idle(), so the main looper has run it before the next
 * assertion. start() must come first, because most helpers read activity or the top window.
 */
package com.allenor.todosacocinar;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import recetas.server.RecetasServer;
import ti.modules.titanium.ui.DialogProxy;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.ui.ViewProxy;
import ti.modules.titanium.ui.WindowProxy;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;

/** Starts the server replacement and the app, and plays the person using it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33)
public abstract class AppTestBase
{
	protected RecetasServer server;
	protected TodosACocinarActivity activity;

	@Before
	public void startServer()
	{
		server = RecetasServer.start(0);
		// Java's standard proxy properties send the app's plain HTTP requests to the local server,
		// whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer()
	{
		// Runs after every test, so the next test's @Before starts a server of its own.
		server.stop();
	}

	/** The app's start: the launcher activity, then whatever it posted. */
	protected void start()
	{
		// setup() takes the activity through create, start and resume. A second call builds a new
		// activity, and startAs relies on that to have the app read what it just wrote.
		activity = Robolectric.buildActivity(TodosACocinarActivity.class).setup().get();
		idle();
	}

	protected void idle()
	{
		// Runs every task already posted to the main looper. Delayed tasks still wait, which is
		// why one test advances the clock with idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a user in tbconfig and a recipe saved before any login, then starts again. */
	protected void startAs(String user, String password) throws Exception
	{
		// The first start creates the tables. The rows are written between the two starts, so the
		// second launch finds the stored user.
		start();
		// The password is stored as MD5 hex, the same form the configuration tests find the app
		// writing into tbconfig.
		db().execSQL("UPDATE tbconfig SET usuario=?, password=? WHERE id=1", new Object[] { user, md5(password) });
		db().execSQL("INSERT INTO tbrecetas (titulo, publica) VALUES ('Sopa de ajo', 1)");
		start();
	}

	protected int login()
	{
		// -1 means the key was never written. The tests also see 0 here after a refused login.
		return activity.getSharedPreferences("titanium", 0).getInt("receta_login", -1);
	}

	protected SQLiteDatabase db()
	{
		return activity.openOrCreateDatabase("todosacocinar.db", 0, null);
	}

	protected UIModule ui()
	{
		return TiApplication.getInstance().getModule(UIModule.class);
	}

	protected WindowProxy top()
	{
		return ui().getTopWindow();
	}

	/** The views of a type in a window, depth first. */
	protected List<ViewProxy> views(ViewProxy parent, String type)
	{
		// Each child is matched before recursing into it, so a match comes before its own
		// descendants and nested views of the same type are found too.
		List<ViewProxy> found = new ArrayList<ViewProxy>();
		for (ViewProxy child : parent.getChildren()) {
			if (child.getClassName().equals(type)) {
				found.add(child);
			}
			found.addAll(views(child, type));
		}
		return found;
	}

	/** The view of a type in the top window whose title, text or hintText is given. */
	protected ViewProxy view(String type, String label)
	{
		// The first view in depth-first order with any of the three keys equal to label is
		// returned.
		for (ViewProxy v : views(top(), type)) {
			for (String key : new String[] { "title", "text", "hintText" }) {
				if (label.equals(KrollProxy.string(v.property(key)))) {
					return v;
				}
			}
		}
		// The failure names the window title, so a test looking for a missing control shows where
		// it looked.
		throw new AssertionError("no " + type + " " + label + " in " + top().property("title"));
	}

	protected void tap(String type, String label)
	{
		view(type, label).tap();
		idle();
	}

	protected ViewProxy table()
	{
		// Only the first table, depth first, is used; with none in the top window, get(0) throws
		// IndexOutOfBoundsException.
		return views(top(), "TableView").get(0);
	}

	/** The titles of a table's rows. */
	protected List<String> rows(ViewProxy table)
	{
		List<String> titles = new ArrayList<String>();
		// data is the JavaScript array behind the table, and its ids are the row indexes, so
		// titles come back in display order.
		Scriptable data = (Scriptable) table.property("data");
		for (Object id : data.getIds()) {
			titles.add(KrollProxy.string(((Scriptable) data.get((Integer) id, data)).get("title", null)));
		}
		return titles;
	}

	protected void tapRow(String title)
	{
		ViewProxy table = table();
		// Rows are found by title, so with duplicate titles the first one is always tapped.
		table.tapRow(rows(table).indexOf(title));
		idle();
	}

	/** Presses the menu key and chooses an item of the top window's menu. */
	protected void menu(String title)
	{
		// A fresh menu is filled by the activity each time, as a press of the menu key would do.
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		MenuItem item = null;
		// The loop keeps the last item whose title matches; with no match, item stays null.
		for (int i = 0; i < menu.size(); i++) {
			item = title.contentEquals(menu.getItem(i).getTitle()) ? menu.getItem(i) : item;
		}
		activity.onOptionsItemSelected(item);
		idle();
	}

	protected String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	protected DialogProxy dialog()
	{
		List<KrollProxy> dialogs = ui().getDialogs();
		// The newest dialog is the last in the list. It is null when none is open, and tapButton
		// would then throw.
		return dialogs.isEmpty() ? null : (DialogProxy) dialogs.get(dialogs.size() - 1);
	}

	protected void tapButton(int index)
	{
		dialog().tapButton(index);
		idle();
	}

	protected void setText(String hint, String text)
	{
		// The field is found by its hint, so setText can only reach fields that have one.
		ViewProxy field = view("TextField", hint);
		field.put("value", field, text);
	}

	protected static String md5(String text) throws Exception
	{
		byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// Signum 1 keeps the number positive, and %032x restores leading zeros; a digest starting
		// with byte 0x0f still prints 32 digits beginning "0f".
		return String.format("%032x", new java.math.BigInteger(1, d));
	}
}

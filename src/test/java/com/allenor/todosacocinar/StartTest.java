/*
 * Checks what a first launch leaves behind: the four tb tables in the app's SQLite database, and
 * the tab group with its four tabs in order, the first one active with its window open.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ti.modules.titanium.ui.TabGroupProxy;
import android.database.Cursor;

public class StartTest extends AppTestBase
{
	@Test
	public void startMakesTheTablesAndTheFourTabs()
	{
		start();
		List<String> tables = new ArrayList<String>();
		// sqlite_master also lists tables the app did not make, so the tb prefix filters them out
		// and ORDER BY keeps the list stable.
		try (Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'tb%' ORDER BY name", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		assertEquals(List.of("tbconfig", "tbingredientes", "tbrecetas", "tbsincronizar"), tables);
		TabGroupProxy group = ui().getTabGroup();
		List<String> titles = new ArrayList<String>();
		for (TabGroupProxy.TabProxy tab : group.getTabs()) {
			titles.add((String) tab.property("title"));
		}
		assertEquals(List.of("Recientes", "Categorías", "Favoritas", "Mis recetas"), titles);
		assertEquals("Recientes", group.getActiveTab().property("title"));
		assertTrue(group.getActiveTab().getWindow().isOpen());
	}
}

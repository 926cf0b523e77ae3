/*
 * Opens the Acerca de screen from the menu and checks its window title and labels. It also checks
 * that the button showing the web address starts an ACTION_VIEW intent for that address.
 */
package com.allenor.todosacocinar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;

import android.content.Intent;

public class AcercaDeTest extends AppTestBase
{
	@Test
	public void acercaDeShowsTheAppInfoAndOpensTheWebAddress()
	{
		start();
		menu("Acerca de");
		assertEquals(TiApplication.getInstance().getAppInfo().getName() + ": Acerca de", top().property("title"));
		view("Label", TiApplication.getInstance().getAppInfo().getName() + " 1.8.5");
		view("Label", "Copyright © 2008-2010 Sample Studio S.L.");
		tap("Button", "http://www.recipes.example");
		// Robolectric records started intents instead of launching them, and this takes the one
		// the button's tap produced.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.recipes.example", intent.getDataString());
	}
}

// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium;

import org.appcelerator.titanium.kroll.KrollBridge;

import ti.modules.titanium.ui.UIModule;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/** The launcher: boots the modules and runs app.js; its menu key shows the top window's menu. */
public class TiRootActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication app = (TiApplication) getApplication();
		app.initModules(new TiContext(this));
		new KrollBridge(app, null, null).evalFile("app.js");
	}

	private UIModule ui()
	{
		return TiApplication.getInstance().getModule(UIModule.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		return ui().prepareMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return ui().menuItemSelected(item) || super.onOptionsItemSelected(item);
	}
}

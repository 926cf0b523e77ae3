/*
 * Boots the app by wiring its app info and stylesheet into TiApplication during onCreate, then
 * lists the runtime modules to load. onCreate runs the base setup first. It then installs the app
 * info before postAppInfo and the stylesheet before postOnCreate. bootModules fills the inherited
 * modules collection, and every entry is built on the same TiContext.
 */
package com.allenor.todosacocinar;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

import ti.modules.titanium.analytics.AnalyticsModule;
import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.app.AppModule;
import ti.modules.titanium.database.DatabaseModule;
import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.filesystem.FilesystemModule;
import ti.modules.titanium.json.JSONModule;
import ti.modules.titanium.locale.LocaleModule;
import ti.modules.titanium.media.MediaModule;
import ti.modules.titanium.network.NetworkModule;
import ti.modules.titanium.platform.PlatformModule;
import ti.modules.titanium.threebanana.ThreebananaModule;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.utils.UtilsModule;
import ti.modules.titanium.xml.XMLModule;

public final class TodosACocinarApplication extends TiApplication
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Building the app info here also writes its system properties, so they are already set
		// when postAppInfo runs.
		appInfo = new TodosACocinarAppInfo(this);
		postAppInfo();
		stylesheet = new ApplicationStylesheet();
		postOnCreate();
	}
	@Override
	protected void bootModules(TiContext tiContext) 
	{
		// Sixteen modules are added in this order, all sharing the tiContext passed in. Removing a
		// line leaves that module out of the collection.
		modules.add(new XMLModule(tiContext));
		
		modules.add(new NetworkModule(tiContext));
		
		modules.add(new DatabaseModule(tiContext));
		
		modules.add(new LocaleModule(tiContext));
		
		modules.add(new MediaModule(tiContext));
		
		modules.add(new AppModule(tiContext));
		
		modules.add(new AnalyticsModule(tiContext));
		
		modules.add(new JSONModule(tiContext));
		
		modules.add(new APIModule(tiContext));
		
		modules.add(new UIModule(tiContext));
		
		modules.add(new PlatformModule(tiContext));
		
		modules.add(new FilesystemModule(tiContext));
		
		modules.add(new ThreebananaModule(tiContext));
		
		modules.add(new FacebookModule(tiContext));
		
		modules.add(new AndroidModule(tiContext));
		
		modules.add(new UtilsModule(tiContext));
		
	}
}

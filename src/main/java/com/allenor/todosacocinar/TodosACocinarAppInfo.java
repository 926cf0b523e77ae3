/*
 * Describes the app to the Titanium runtime. The constructor writes two system properties, and the
 * getters return fixed identity, display and flag values.
 */
package com.allenor.todosacocinar;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public final class TodosACocinarAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	/**
	 * Writes into the properties object the application hands back, so both values are set as soon
	 * as this object is built and before any getter is called.
	 */
	public TodosACocinarAppInfo(TiApplication app) {
		TiProperties appProperties = app.getSystemProperties();
		
	appProperties.setString("ti.facebook.appid", "YOUR_FACEBOOK_APP_ID");
		
	appProperties.setString("ti.deploytype", "production");

	}

	public String getId() { return "com.allenor.todosacocinar"; }
	public String getName() { return "Todos a cocinar"; }
	public String getVersion() { return "1.8.5"; }
	public String getPublisher() { return "app-publisher"; }
	public String getUrl() { return "http://www.example-studio.example"; }
	public String getCopyright() { return "2010 by Example Studio"; }
	public String getDescription() { return "Todos a cocinar, cocina para todos"; }
	public String getIcon() { return "appicon.png"; }
	/**
	 * The three flags are constants: analytics is on, while fullscreen and the hidden navigation
	 * bar are both off.
	 */
	public boolean isAnalyticsEnabled() { return true; }
	public String getGUID() { return "YOUR_APP_GUID"; }
	public boolean isFullscreen() { return false; }
	public boolean isNavBarHidden() { return false; }

}

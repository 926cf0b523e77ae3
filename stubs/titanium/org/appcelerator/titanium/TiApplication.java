// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;

import android.app.Application;

/** The app: its identity, its stylesheet and the modules the scripts reach through Titanium. */
public abstract class TiApplication extends Application
{
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	protected List<KrollModule> modules = new ArrayList<KrollModule>();
	private TiProperties systemProperties;
	private TiProperties appProperties;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		systemProperties = new TiProperties(this, "titanium.system");
		appProperties = new TiProperties(this, "titanium");
	}

	protected void postAppInfo()
	{
	}

	protected void postOnCreate()
	{
	}

	public TiProperties getSystemProperties()
	{
		return systemProperties;
	}

	public TiProperties getAppProperties()
	{
		return appProperties;
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	/** Registers the modules for the given context; the list is made anew for each. */
	public void initModules(TiContext tiContext)
	{
		modules.clear();
		bootModules(tiContext);
	}

	public List<KrollModule> getModules()
	{
		return modules;
	}

	@SuppressWarnings("unchecked")
	public <T extends KrollModule> T getModule(Class<T> type)
	{
		for (KrollModule module : modules) {
			if (type.isInstance(module)) {
				return (T) module;
			}
		}
		return null;
	}

	protected abstract void bootModules(TiContext tiContext);
}

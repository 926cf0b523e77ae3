// Stand-in for the Titanium 1.x runtime, which no registry serves: only what the app calls.
package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

/** Named values kept in the app's shared preferences. */
public class TiProperties
{
	private final SharedPreferences preferences;

	public TiProperties(Context context, String name)
	{
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	public void setString(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}
}

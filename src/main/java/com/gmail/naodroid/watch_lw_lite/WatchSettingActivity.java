/*
 * Preference screen built from the settings XML and stored under PREFERENCE_NAME, the file the
 * wallpaper service reads and listens to, so edits reach the running wallpaper.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WatchSettingActivity extends PreferenceActivity
{
	public static final String PREFERENCE_NAME = "watchwallpaper_lite_setting";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getPreferenceManager().setSharedPreferencesName(PREFERENCE_NAME);
		
		addPreferencesFromResource(R.xml.settings);
	}
}

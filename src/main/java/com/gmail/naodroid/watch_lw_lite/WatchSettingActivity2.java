/*
 * Same preference screen as WatchSettingActivity, opened from the launcher. It uses that class's
 * file name so both screens edit one settings store.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class WatchSettingActivity2 extends PreferenceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getPreferenceManager().setSharedPreferencesName(WatchSettingActivity.PREFERENCE_NAME);

		addPreferencesFromResource(R.xml.settings);
	}

}

/*
 * Launcher screen whose button handlers open the live wallpaper chooser, the settings screen or
 * IntroActivity. Every start is wrapped in a catch, so a target that cannot be opened does not
 * crash the screen.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class WatchActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
	}

	public void setButtonClicked(View v)
	{
		try {
			Intent intent = new Intent();
			// If the chooser cannot be started, a toast points the user to the system settings and
			// the generic set-wallpaper picker is tried. A failure there is ignored.
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(this, "Error.Please try from LiveWallpaper Setting.", Toast.LENGTH_LONG).show();
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SET_WALLPAPER);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
			} catch (Throwable te) {
			}
		}
	}

	public void changeButtonClicked(View v)
	{
		try {
			Intent intent = new Intent(this, WatchSettingActivity2.class);
			startActivity(intent);
		} catch (Throwable e) {
		}
	}

	public void moreButtonClicked(View v)
	{
		try {
			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
		} catch (Throwable e) {
		}
	}
}

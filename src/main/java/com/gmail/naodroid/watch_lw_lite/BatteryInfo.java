/*
 * Tracks battery charge by registering itself for the sticky battery-changed broadcast between
 * startMonitoring and stopMonitoring. Each broadcast overwrites the cached level and scale, which
 * read -1 before the first one arrives or when an extra is missing.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo extends BroadcastReceiver
{
	Context mContext;
	int mLevel = -1;
	int mScale = -1;

	public BatteryInfo(Context context)
	{
		mContext = context;
	}

	public void startMonitoring()
	{
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void stopMonitoring()
	{
		// Must follow startMonitoring: unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		mScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	}

	public int getLevel()
	{
		return mLevel;
	}

	public int getScale()
	{
		return mScale;
	}
}

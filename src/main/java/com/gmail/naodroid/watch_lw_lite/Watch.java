/*
 * Abstract watch face driven by the wallpaper service. Subclasses are initialized, told the
 * surface size, then drawn each frame with battery data and a scroll offset, and may report an
 * intro animation. getBitmap decodes drawable resources through the stored context.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public abstract class Watch
{
	Context mContext;
	
	public Watch(Context context)
	{
		mContext = context;
	}
	
	public abstract void initialize();
	public abstract void destroy();
	public abstract void displaySizeChanged(int width, int height);
	public abstract void draw(Canvas cv, BatteryInfo battery, int xOffset, int yOffset);
	
	public boolean isAnimating()
	{
		return false;
	}
	public void startAnimation()
	{
	}
	
	public Bitmap getBitmap(int resid)
	{
		return BitmapFactory.decodeResource(mContext.getResources(), resid);
	}
}

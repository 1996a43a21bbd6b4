/*
 * Draws a digital face: hour and minute as four bitmap digits in a 2x2 block at the canvas center,
 * ringed by 120 tick marks in which the ticks at the hour, minute and second angles are recolored.
 * displaySizeChanged must follow initialize, since it reads the background bitmap and sets the
 * scale ratio that draw uses for digit size and ring radius. startAnimation sets a fade counter
 * that each draw consumes to fade the digits in.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;

public class Digital7SegWatch extends Watch {
	WatchLivewallpaper mParent;

	public Digital7SegWatch(WatchLivewallpaper context) {
		super(context);
		mParent = context;
	}

	@Override
	public void initialize() {
		mBgPaint = new Paint();
		mBgPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		mBgPaint.setStyle(Paint.Style.FILL);

		mBoardPaint = new Paint();
		mBoardPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mBoardPaint.setStyle(Paint.Style.FILL);
		mBoardPaint.setAntiAlias(true);

		mClockPaintBase = new Paint();
		mClockPaintBase.setARGB(0xFF, 0xA0, 0xA0, 0xA0);
		mClockPaintBase.setAntiAlias(true);
		mClockPaintBase.setStrokeWidth(2.0f);

		mClockPaintHour = new Paint();
		mClockPaintHour.setARGB(0xFF, 255, 0, 0);
		mClockPaintHour.setAntiAlias(true);
		mClockPaintHour.setStrokeWidth(3.0f);

		mClockPaintMinute = new Paint();
		mClockPaintMinute.setARGB(0xFF, 255, 200, 0);
		mClockPaintMinute.setAntiAlias(true);
		mClockPaintMinute.setStrokeWidth(3.0f);

		mClockPaintSecond = new Paint();
		mClockPaintSecond.setARGB(0xFF, 255, 255, 0);
		mClockPaintSecond.setAntiAlias(true);
		mClockPaintSecond.setStrokeWidth(2.0f);

		mNumberPaint = new Paint();
		mNumberPaint.setAlpha(100);
		
		mBgBitmap = getBitmap(R.drawable.digit_watch);

		// the ten digit drawables have consecutive resource ids
		mNumberBitmapArray = new Bitmap[10];
		for(int i = 0 ; i < 10 ; i ++) {
			mNumberBitmapArray[i] = getBitmap(R.drawable.digit_0 + i);
		}
		mBgSrcRect = new Rect();
		mBgDstRect = new Rect();

		mNumSrcRect = new Rect();
		mNumDstRect = new Rect();

	}

	@Override
	public void destroy() {
	}
	
	int mCanvasWidth;
	int mCanvasHeight;
	Rect mBgSrcRect;
	Rect mBgDstRect;
	Rect mNumSrcRect;
	Rect mNumDstRect;
	float mBgRatio;

	/**
	 * Fits the background inside the canvas using the smaller axis ratio and centers it; a width
	 * of exactly 480 forces the ratio to 1.0. Only the background rect is stored here, while the
	 * digits and ring are sized from the ratio in draw.
	 */
	@Override
	public void displaySizeChanged(int w,int h) {
		mCanvasWidth = w;
		mCanvasHeight = h;
		int iw = mBgBitmap.getWidth();
		int ih = mBgBitmap.getHeight();
		mBgSrcRect.set(0, 0, iw, ih);

		float rw = (float)mCanvasWidth / iw;
		float rh = (float)mCanvasHeight / ih;

		mBgRatio = rw;
		if(mBgRatio > rh) {
			mBgRatio = rh;
		}
		if(w == 480) {
			mBgRatio = 1.0f;
		}
		int dw = (int)(iw * mBgRatio);
		int dh = (int)(ih * mBgRatio);
		int dx = (mCanvasWidth - dw) / 2;
		int dy = (mCanvasHeight - dh) / 2;
		mBgDstRect.set(dx, dy, dx+dw, dy+dh);

	}

	Bitmap mBgBitmap;
	Bitmap[] mNumberBitmapArray;

	Paint mBgPaint;
	Paint mBoardPaint;
	Paint mNumberPaint;
	Paint mClockPaintBase;
	Paint mClockPaintHour;
	Paint mClockPaintMinute;
	Paint mClockPaintSecond;

	/**
	 * Fade counter: it is 255 after startAnimation and counts down to 0; the digits' alpha is 255
	 * minus this value.
	 */
	int mAnimParam = 0;
	static final int CENTER_X = 240;
	static final int CENTER_Y = 290;

	@Override
	public void draw(Canvas cv,BatteryInfo bat,int xOffset,int yOffset) {
		final int w = mCanvasWidth;
		final int h = mCanvasHeight;
		// The value from before this frame's decrement is used, so the first frame after
		// startAnimation draws the digits fully transparent. Steps of 10 reach 0 after 26 frames.
		// With animation off, anim stays 0 and the digits are opaque.
		int anim = 0;
		if(mParent.usingAnimation() ) {
			anim = mAnimParam;
			mAnimParam -= 10;
			if(mAnimParam < 0) mAnimParam = 0;
		}
		mBgPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		  
		cv.drawRect(0, 0, w, h, mBgPaint);
		cv.translate(xOffset, yOffset);

		if(mBgBitmap!=null) {
			cv.drawBitmap(mBgBitmap,mBgSrcRect, mBgDstRect, null);
		}
		
		final Calendar cal = Calendar.getInstance();
		int hour   = cal.get(Calendar.HOUR_OF_DAY) % 12;
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		int centerX = w / 2;
		int centerY = h / 2;

		{
			int nw = mNumberBitmapArray[0].getWidth();
			int nh = mNumberBitmapArray[0].getHeight();
			mNumSrcRect.set(0, 0, nw, nh);
			
			// Each digit is 1.5 times its bitmap size times the background ratio. Starting one
			// digit width left and one height up from center makes the four cells a 2x2 block
			// centered on the canvas, with hours on top and minutes below.
			int dw = (int)(nw * mBgRatio * 1.5f);
			int dh = (int)(nh * mBgRatio * 1.5f);
			int dx = centerX - dw;
			int dy = centerY - dh;
			
			mNumberPaint.setAlpha(0xFF - anim);
			mNumDstRect.set(dx, dy, dx+dw, dy+dh);
			// hour is 0..11, so its tens digit is always 0 or 1.
			cv.drawBitmap(mNumberBitmapArray[hour/10],mNumSrcRect, mNumDstRect,mNumberPaint);
			
			dx += dw;
			mNumDstRect.set(dx, dy, dx+dw, dy+dh);
			cv.drawBitmap(mNumberBitmapArray[hour%10],mNumSrcRect, mNumDstRect,mNumberPaint);

			dx -= dw;
			dy += dh;
			mNumDstRect.set(dx, dy, dx+dw, dy+dh);
			cv.drawBitmap(mNumberBitmapArray[minute/10],mNumSrcRect, mNumDstRect,mNumberPaint);

			dx += dw;
			mNumDstRect.set(dx, dy, dx+dw, dy+dh);
			cv.drawBitmap(mNumberBitmapArray[minute%10],mNumSrcRect, mNumDstRect,mNumberPaint);
			
		}

		
		// Outer radius of the tick ring; every tick runs inward from here.
		final float circleR = 180.0f * mBgRatio;		
		
		final float board0 = circleR * 0.95f;
		final float board1 = circleR * 0.92f;
		final float board2 = circleR * 0.88f;

		// convert to tick angles in degrees; the hour angle is snapped to the 3-degree grid
		hour = (hour * 60 + minute) / 2 / 3 * 3;
		minute = 6 * minute;
		second = 6 * second;

		// 120 ticks 3° apart. The equality tests below can match only because every hand angle is
		// a multiple of 3.
		for(int i = 0 ; i < 360 ; i += 3) {
			double rad = Math.PI * i / 180.0;
			float co = (float)Math.cos(rad);
			float si = (float)Math.sin(rad);

			float b = board0;
			// Each 30° tick ends at 0.88 of the radius, each other 15° tick at 0.92, and the rest
			// at 0.95.
			if(i%30 == 0) {
				b = board2;
			} else if(i%15 == 0) {
				b = board1;
			}

			// When hands share a tick, hour wins over minute, and minute wins over second.
			Paint p = mClockPaintBase;
			if(i == hour) {
				p = mClockPaintHour;
			} else if(i == minute) {
				p = mClockPaintMinute;
			} else if(i == second) {
				p = mClockPaintSecond;
			}

			// The angle is clockwise from 12 o'clock; x uses sin and y uses minus cos because
			// screen y grows downward.
			float x0 = centerX + si * circleR;
			float y0 = centerY + -co * circleR;

			float x1 = centerX + si * b;
			float y1 = centerY + -co * b;
			
			cv.drawLine(x0, y0, x1, y1, p);
		}
	}
	
	
	@Override
	public boolean isAnimating() {
		return mAnimParam > 0; 
	}
	
	@Override
	public void startAnimation() {
		// 255 makes the digits start fully transparent on the next frame.
		mAnimParam = 255;
	}

	void setMatrix(Bitmap b,Matrix m,float angle) {
		final int w = b.getWidth();
		final int h = b.getHeight();
		m.reset();
		m.postTranslate(-w/2, -h);
		m.postRotate(angle);
		m.postScale(mBgRatio, mBgRatio);
		m.postTranslate(mCanvasWidth/2, mCanvasHeight/2);
	}
}

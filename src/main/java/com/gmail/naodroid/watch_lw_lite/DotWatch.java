/*
 * Draws a minimal face of three dots over a background bitmap: the outer dot for seconds, the
 * middle for minutes, and the inner, largest dot for hours. Each dot sits on its own circle around
 * a fixed point of the background. displaySizeChanged, after initialize, sets the scale ratio and
 * background rect that draw uses to place that center. startAnimation makes the dots spread out
 * from the center over successive frames.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;

public class DotWatch extends Watch {
    WatchLivewallpaper mParent;

	public DotWatch(WatchLivewallpaper context) {
		super(context);
		mParent = context;
	}
	@Override
	public void initialize() {
        mBgPaint = new Paint();
        mBgPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        mBgPaint.setStyle(Paint.Style.FILL);
        
        mClockPaint = new Paint();
        mClockPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        mClockPaint.setAntiAlias(true);
        mClockPaint.setStyle(Paint.Style.FILL);
        
        mBgBitmap = getBitmap(R.drawable.dot_bg);
      
        mBgSrcRect = new Rect();
        mBgDstRect = new Rect();		
	}

	@Override
	public void destroy() {
	}
	
	Bitmap mBgBitmap;
	Paint mBgPaint;
	Paint mClockPaint;
	
	int mCanvasWidth;
	int mCanvasHeight;
	Rect mBgSrcRect;
	Rect mBgDstRect;
	float mBgRatio;
	/**
	 * Fits the background inside the canvas using the smaller axis ratio and centers it; a width
	 * of exactly 480 forces the ratio to 1.0.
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
	
	int mAnimParam = 0;
	@Override
	public void draw(Canvas cv,BatteryInfo bat,int xOffset,int yOffset) {
		final int w = mCanvasWidth;
		final int h = mCanvasHeight;
		if(mParent.usingAnimation()) {
			// Shrinks the counter by about 10% per frame. The +9 keeps the step at 1 or more for
			// any positive value: 255 becomes 229 and 1 becomes 0, so the counter always reaches
			// 0.
			mAnimParam -= ((mAnimParam+9) * 10 / 100);
			if(mAnimParam < 0) {
				mAnimParam = 0;
			}
		}
		
		mBgPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		
		cv.drawRect(0, 0, w, h, mBgPaint);
		cv.save();
		cv.translate(xOffset, yOffset);
		
		if(mBgBitmap!=null) {
			cv.drawBitmap(mBgBitmap,mBgSrcRect, mBgDstRect, null);
		}
		
		final Calendar cal = Calendar.getInstance();
        final int hour   = cal.get(Calendar.HOUR_OF_DAY) % 12;
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        float cx,cy;
        float r;
        
        // CENTER_X, CENTER_Y and CLOCK_R are in background bitmap pixels, so they are scaled and
        // offset into the background's screen rect.
        cx = CENTER_X * mBgRatio + mBgDstRect.left;
        cy = CENTER_Y * mBgRatio + mBgDstRect.top;
        r  = CLOCK_R * mBgRatio;
        float dotr = r / 25.0f;
        // one dot each for second, minute and hour, each further inward and larger
        for(int i = 0 ; i < 3 ; i ++) {
        	float rad = second * 6;
        	if(i == 1) {
        		rad = minute * 6;
        	} else if(i == 2) {
        		// The hour dot moves half a degree per minute.
        		rad = (hour * 60 + minute) * 360 / 720.0f;
        	}
        	rad = (float)(rad * Math.PI / 180.0);
        	// The factor (255 - mAnimParam) / 255 pulls the dots toward the center; it is 0 right
        	// after startAnimation and 1 once the counter reaches 0.
        	float x = cx + (float)(Math.sin(rad) * r) * ((255.0f-mAnimParam)/255.0f);
        	float y = cy - (float)(Math.cos(rad) * r) * ((255.0f-mAnimParam)/255.0f);
        	cv.drawCircle(x, y, dotr, mClockPaint);
        	// Steps inward by 1.4 times the sum of this dot's radius and the next dot's radius, so
        	// neighbouring dots don't overlap. With a ratio of 1, r goes 145, 120.36, 78.92 and
        	// dotr goes 5.8, 11.8, 17.8.
        	r       -= (dotr + (dotr+6.0f*mBgRatio)) * 1.4f;
        	dotr    += 6.0f * mBgRatio;
        }
        

	}
	
	static final int CLOCK_R = 145;
	static final int CENTER_X = 240;
	static final int CENTER_Y = 437;
	
	@Override
	public boolean isAnimating() {
		return mAnimParam > 0; 
	}

	@Override
	public void startAnimation() {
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

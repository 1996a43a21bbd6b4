/*
 * Draws a chronograph-style face: a scaled background bitmap, a battery gauge needle, a small
 * seconds needle, rotated hour and minute hand bitmaps, and a center cap on top. initialize must
 * run before displaySizeChanged, which reads the loaded bitmaps and fills the shared scale ratio
 * and destination rects that draw and setMatrix use. draw reads the current time on every call.
 * startAnimation arms a battery needle sweep that draw advances one step per frame until
 * isAnimating turns false.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;

public class ChronographWatch extends Watch {
    WatchLivewallpaper parent;

    public ChronographWatch(WatchLivewallpaper context) {
        super(context);
        parent = context;
    }
    
    @Override
    public void initialize() {
        mBgPaint = new Paint();
        mBgPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        mBgPaint.setStyle(Paint.Style.FILL);

        mBoardPaint = new Paint();
        mBoardPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        mBoardPaint.setStyle(Paint.Style.FILL);
        mBoardPaint.setAntiAlias(false);
        
        mClockPaint = new Paint();
        mClockPaint.setAntiAlias(false);
        
        mSecondClockPaint = new Paint();
        mSecondClockPaint.setARGB(150, 255, 0, 0);
        mSecondClockPaint.setStrokeWidth(4.0f);
        mSecondClockPaint.setAntiAlias(false);
        
        mBgBitmap =      getBitmap(R.drawable.watch);
        mCenterBitmap =  getBitmap(R.drawable.watch_center);
        mHourBitmap =    getBitmap(R.drawable.clock_hour);
        mMinuteBitmap =  getBitmap(R.drawable.clock_min);
        
        mHourMatrix   = new Matrix();
        mMinuteMatrix = new Matrix();
     
        mBgSrcRect = new Rect();
        mBgDstRect = new Rect();
        mCenterSrcRect = new Rect();
        mCenterDstRect = new Rect();        
	}

	@Override
	public void destroy() {
	}
	
	int  mCanvasWidth;
	int  mCanvasHeight;
	Rect mBgSrcRect;
	Rect mBgDstRect;
	Rect mCenterSrcRect;
	Rect mCenterDstRect;
	/**
	 * Uniform scale from background bitmap pixels to canvas pixels; the sub-dial constants, needle
	 * lengths and hand bitmaps are all multiplied by it.
	 */
	float mBgRatio;
	/**
	 * Fits the background inside the canvas using the smaller of the two axis ratios, then centers
	 * it. For example, a 480x800 bitmap on a 720x1280 canvas gives rw 1.5 and rh 1.6, so the ratio
	 * is 1.5 and the destination is 720x1200 at (0, 40). A width of exactly 480 forces the ratio
	 * to 1.0 whatever the height.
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
        
        // The center cap uses the same ratio and is centered on the canvas itself rather than on
        // the background rect.
        iw = mCenterBitmap.getWidth();
        ih = mCenterBitmap.getHeight();
        mCenterSrcRect.set(0, 0, iw, ih);
        dw = (int)(iw * mBgRatio);
        dh = (int)(ih * mBgRatio);
        dx = (mCanvasWidth - dw) / 2;
        dy = (mCanvasHeight - dh) / 2;
        mCenterDstRect.set(dx, dy, dx+dw, dy+dh);
	}
	
	Bitmap mBgBitmap;
	Bitmap mCenterBitmap;
	Bitmap mHourBitmap;
	Bitmap mMinuteBitmap;
	Matrix mHourMatrix;
	Matrix mMinuteMatrix;
	Paint mBgPaint;
	Paint mBoardPaint;
	Paint mClockPaint;
	Paint mSecondClockPaint;
    /**
     * Battery level shown during the sweep; it climbs from 0 toward the real level.
     */
    int   mAnimBattery = 0;
    boolean mAnimFinished = true;
	
	static final int BASE_BOARD_R = 140;
	/**
	 * Sub-dial positions and radii are in unscaled background bitmap pixels and are mapped to the
	 * screen in draw.
	 */
	static final int BATTERY_CENTER_X = 133+140;
	static final int BATTERY_CENTER_Y = 143+139;
	static final int BATTERY_R = 55;
	
	static final int SECOND_CENTER_X = 205+65;
	static final int SECOND_CENTER_Y = 293+138;
	static final int SECOND_R = 44;
	
	@Override
	public void draw(Canvas cv,BatteryInfo bat,int xOffset,int yOffset) {
		final int w = mCanvasWidth;
		final int h = mCanvasHeight;
		cv.drawRect(0, 0, w, h, mBgPaint);
		
		// Everything drawn after this point shifts by the offsets; the black fill above does not.
		cv.translate(xOffset, yOffset);
		if(mBgBitmap!=null) {
			cv.drawBitmap(mBgBitmap,mBgSrcRect, mBgDstRect, mClockPaint);
		}
		
		final Calendar cal = Calendar.getInstance();
        // % 12 folds 24-hour time into 0..11 for the hand angles.
        final int hour   = cal.get(Calendar.HOUR_OF_DAY) % 12;
        final int minute = cal.get(Calendar.MINUTE);
        final int second = cal.get(Calendar.SECOND);
        
        float rr = 0;
        float lx,ly;
        float cx,cy;
        float r;
        
        // battery
        cx = BATTERY_CENTER_X * mBgRatio + mBgDstRect.left;
        cy = BATTERY_CENTER_Y * mBgRatio + mBgDstRect.top;
        r  = BATTERY_R * mBgRatio;
  
        // A negative level or a non-positive scale skips this block; rr then stays 0 and the
        // needle rests at the 120° end.
        int battery = bat.getLevel();
        int bat_max = bat.getScale();
        if(battery>=0 && bat_max>0) {
            int animBat = battery;
            // While sweeping, the needle gains 2 level units per frame and stops exactly at the
            // real level, which also ends the animation.
            if(parent.usingAnimation() && !mAnimFinished) {
	            mAnimBattery += 2;
	            if(mAnimBattery >= battery) {
	            	mAnimBattery = battery;
	            	mAnimFinished = true;
	            }
	            animBat = mAnimBattery;
            }
        	// Integer arithmetic maps level 0..scale onto 0..120 degrees and truncates; level 50
        	// of 100 gives 60.
        	rr = animBat * 120 / bat_max;
        }
        // The offset makes the needle span 120° to 240°, measured clockwise from straight up; 60
        // becomes 180°, pointing straight down.
        rr += 120.0f;
        rr = (float)(rr * Math.PI / 180.0);
        float cr = (float)Math.cos(rr);
        float sr = (float)Math.sin(rr);
        // Using sin for x and minus cos for y turns a clockwise-from-top angle into screen
        // coordinates, where y grows downward.
        lx = cx + r*sr;
        ly = cy - r*cr;
        cv.drawLine(cx, cy, lx, ly, mSecondClockPaint);
 
        // second
        cx = SECOND_CENTER_X * mBgRatio + mBgDstRect.left;
        cy = SECOND_CENTER_Y * mBgRatio + mBgDstRect.top;
        r  = SECOND_R * mBgRatio;
        // 6 degrees per second, so 30 s gives 180°.
        rr = (float)((6 * second) * Math.PI / 180.0);
        cr = (float)Math.cos(rr);
        sr = (float)Math.sin(rr);
        lx = cx + r*sr;
        ly = cy - r*cr;
        cv.drawLine(cx, cy, lx, ly, mSecondClockPaint);
        
        // hour and minute hands
        setMatrix(mHourBitmap,mHourMatrix,(hour*60+minute) * 360 / 720.0f);
        setMatrix(mMinuteBitmap,mMinuteMatrix,minute * 6);
        cv.drawBitmap(mHourBitmap, mHourMatrix, mClockPaint);
        cv.drawBitmap(mMinuteBitmap, mMinuteMatrix, mClockPaint);
        
        // Drawn last so the cap covers the pivots of both hands.
        cv.drawBitmap(mCenterBitmap,mCenterSrcRect, mCenterDstRect, mClockPaint);
	}
	
	@Override
	public boolean isAnimating() {
		return !mAnimFinished; 
	}
	
	@Override
	public void startAnimation() {
		// Restarting from 0 makes draw sweep the battery needle up from empty.
		mAnimFinished = false;
		mAnimBattery = 0;
	}

	/**
	 * Puts the bitmap's bottom center at the origin so rotation pivots on the base of the hand,
	 * then scales by the background ratio and moves that pivot to the canvas center. Each post
	 * call applies after the previous one, so reordering the calls moves the pivot.
	 */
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

/*
 * Draws a watch face over a bitmap scaled to fit the screen: hour, minute and second hands from
 * the screen centre, plus a battery hand on a smaller sub-dial placed down and to the right. The
 * engine calls initialize first, then displaySizeChanged, which fills in the bitmap rectangles,
 * scale and text size that draw relies on, then draw on every frame. startAnimation resets the
 * shared animation state. draw advances that state each frame, and drawClockHand reads it to sweep
 * the hands in. Meanwhile isAnimating lets the engine pick a faster redraw rate.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Calendar;

public class MeterWatch extends Watch
{
	/**
	 * Radius in unscaled bitmap pixels; draw multiplies it by mBgRatio to size the hands and place
	 * the battery sub-dial.
	 */
	final static int BASE_R = 140;

	public MeterWatch(WatchLivewallpaper context)
	{
		super(context);
		// Kept as the wallpaper service type so draw and drawClockHand can query usingAnimation.
		mParent = context;
	}

	@Override
	public void initialize()
	{
		mBgPaint = new Paint();
		mBgPaint.setStyle(Paint.Style.FILL);
		mBgPaint.setARGB(0xFF, 23, 8, 5);
		
		mMeterPaint = new Paint();
		mMeterPaint.setARGB(0xFF, 255, 255, 255);
		mMeterPaint.setStrokeWidth(2);
		mMeterPaint.setAntiAlias(true);
		mMeterPaint.setTextAlign(Paint.Align.CENTER);

		mRedZonePaint = new Paint();
		mRedZonePaint.setStyle(Paint.Style.FILL);
		mRedZonePaint.setARGB(0xFF, 180, 0, 0);
		mRedZoneRect = new RectF();
		
		mHourPaint = new Paint();
		mHourPaint.setARGB(150, 255, 255, 255);
		mHourPaint.setAntiAlias(true);
		
		mMinutePaint = new Paint();
		mMinutePaint.setARGB(150, 255, 255, 255);
		mMinutePaint.setAntiAlias(true);
		
		mSecondPaint = new Paint();
		mSecondPaint.setARGB(255, 255, 0, 0);
		mSecondPaint.setAntiAlias(true);

		mClockHandEdgePaint = new Paint();
		mClockHandEdgePaint.setARGB(255, 200, 200, 200);
		mClockHandEdgePaint.setStrokeWidth(1);
		mClockHandEdgePaint.setAntiAlias(true);

		mBgBitmap = getBitmap(R.drawable.meter_watch);
		mBgSrcRect = new Rect();
		mBgDstRect = new Rect();
	}

	@Override
	public void destroy()
	{
	}

	@Override
	public void displaySizeChanged(int width, int height)
	{
		mCanvasWidth = width;
		mCanvasHeight = height;

		int iw = mBgBitmap.getWidth();
		int ih = mBgBitmap.getHeight();
		mBgSrcRect.set(0, 0, iw, ih);

		// Takes the smaller scale factor so the whole bitmap fits and keeps its aspect ratio. For
		// example, a 480x480 bitmap on a 720x1280 screen gives ratios 1.5 and 2.67, so 1.5. That
		// makes a 720x720 image with dx 0 and dy 280.
		float ratioX = (float) mCanvasWidth / iw;
		float ratioY = (float) mCanvasHeight / ih;
		mBgRatio = ratioX;
		if (mBgRatio > ratioY) {
			mBgRatio = ratioY;
		}
		
		int dw = (int) (iw * mBgRatio);
		int dh = (int) (ih * mBgRatio);
		int dx = (mCanvasWidth - dw) / 2;
		int dy = (mCanvasHeight - dh) / 2;
		mBgDstRect.set(dx, dy, dx + dw, dy + dh);
		
		if (dw >= 480 && dh >= 480) {
			mMeterPaint.setTextSize(24);
		} else {
			mMeterPaint.setTextSize(12);
		}
	}

	@Override
	public void draw(Canvas cv, BatteryInfo battery, int xOffset, int yOffset) {
		// animation
		if (mAnimFinished == false && mParent.usingAnimation()) {
			// Waits 500 ms after startAnimation, then moves mAnimParam 8% of the way toward 1.1 on
			// each frame. Aiming past 1.0 means it reaches 1.0 and stops after a finite number of
			// frames, e.g. 0, 0.088, 0.169 and so on.
			if (System.currentTimeMillis() - mAnimStartTime >= 500) {
				float remain = 1.1f - mAnimParam;
				mAnimParam += remain * 0.08f;
				if (mAnimParam >= 1.0f) {
					mAnimParam = 1.0f;
					mAnimFinished = true;
				}
			}
		} else {
			// With animation off or finished, the hands sit at their final angles.
			mAnimParam = 1.0f;
		}

		int dw = mCanvasWidth;
		int dh = mCanvasHeight;
		int cx = dw / 2;
		int cy = dh / 2;

		// The background is filled before translate, so the scroll offset shifts only the face and
		// never the fill.
		cv.drawRect(0, 0, dw, dh, mBgPaint);
		cv.translate(xOffset, yOffset);
		
		if (mBgBitmap != null) {
			cv.drawBitmap(mBgBitmap, mBgSrcRect, mBgDstRect, null);
			
			// boundary
			float circleR = mBgRatio * BASE_R;
			float bcr = circleR * 0.5f;
			float innerR = bcr * 0.8f;
			// The sub-dial centre lies 0.35 of the scaled radius right of and below the screen
			// centre. For example, ratio 1.5 gives circleR 210, bcr 105 and a 73-pixel offset.
			int bcx = cx + (int)(circleR - bcr * 1.3f);
			int bcy = cy + (int)(circleR - bcr * 1.3f);

			// meter
			int degree = 0;
			int level = battery.getLevel();
			int scale = battery.getScale();
			if (level >= 0 && scale > 0) {
				// Maps the battery fraction to 0..70 degrees, which is then subtracted from 170.
				// An empty battery points at 170 and a full one at 100 degrees clockwise from 12
				// o'clock; 50 of 100 gives 35 and a hand at 135. An unknown level or zero scale
				// leaves the hand at 170.
				degree = level * 70 / scale;
				// animation
				if (mAnimFinished == false && mParent.usingAnimation()) {
					degree = (int) (degree * mAnimParam);
				}
			}
			degree = 170 - degree;
			// animFlag is false, so the meter hand does not sweep from the bottom; its animation
			// is the degree scaling above.
			drawClockHand(cv, degree, bcr, 5, mMinutePaint, bcx, bcy, false);

			// boundary
			float br = circleR * 0.9f;
			// clock
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY) % 12;
			int min = cal.get(Calendar.MINUTE);
			int sec = cal.get(Calendar.SECOND);
			// The hour hand moves half a degree per minute; 3:30 gives (180 + 30) / 2 = 105
			// degrees.
			drawClockHand(cv, (hour * 60 + min) / 2, br * 0.5f, 8, mHourPaint);
			drawClockHand(cv, min * 6, br, 5, mMinutePaint);
			drawClockHand(cv, sec * 6, br, 2, mSecondPaint);
		}
	}

	void drawClockHand(Canvas cv, int degree, float length, float width, Paint paint) {
		// Centred on the canvas, with the intro sweep enabled.
		drawClockHand(cv, degree, length, width, paint, mCanvasWidth / 2, mCanvasHeight / 2, true);
	}

	void drawClockHand(Canvas cv, int degree, float length, float width, Paint paint, int cx, int cy, boolean animFlag) {

		if (animFlag && mAnimFinished == false && mParent.usingAnimation()) {
			// during animation the hand sweeps in from the bottom (180 degrees)
			int a = degree;
			// Re-measures the angle from the bottom so the hand sweeps clockwise from 6 o'clock.
			// For example, 90 degrees becomes a = 270, draws at 315 when mAnimParam is 0.5, and
			// ends at 450, the same position as 90.
			if (degree < 180) {
				a += 360;
			}
			a -= 180;
			degree = (int) (180.0f + a * mAnimParam);
		}
		float handRadian = (float) (Math.PI * degree / 180);
		float perpendicularRadian = (float) (Math.PI * (degree + 90) / 180);

		// Half-width offset perpendicular to the hand. Angles run clockwise from 12 o'clock, so x
		// uses sin and y uses negative cos.
		int dx = (int) (width * Math.sin(perpendicularRadian));
		int dy = -(int) (width * Math.cos(perpendicularRadian));
		int count = 0;
		// first pass draws the edge, second pass the smaller inner hand
		while (count < 2) {
			int lx1 = cx + (int) (length * Math.sin(handRadian));
			int ly1 = cy - (int) (length * Math.cos(handRadian));
			// Builds a quad whose tip is a third as wide as its base, with the base at the dial
			// centre.
			path.moveTo(lx1 - dx / 3, ly1 - dy / 3);
			path.lineTo(dx / 3 + lx1, dy / 3 + ly1);
			path.lineTo(cx + dx, cy + dy);
			path.lineTo(cx - dx, cy - dy);

			if (count == 0 && paint != mSecondPaint) {
				cv.drawPath(path, mClockHandEdgePaint);
			} else {
				cv.drawPath(path, paint);
			}
			path.reset();
			if (paint == mSecondPaint) {
				break;
			}
			// The second pass is shrunk to 60 percent so the edge-coloured first pass shows as a
			// rim.
			length = length * 6f / 10f;
			width = width * 6f / 10f;
			dx = dx * 6 / 10;
			dy = dy * 6 / 10;
			count++;
		}
	}

	/**
	 * One path is reused for every hand; resetting it after each draw keeps old segments from
	 * piling up.
	 */
	Path path = new Path();
	
	@Override
	public boolean isAnimating() {
		return mAnimFinished == false;
	}

	@Override
	public void startAnimation() {
		mAnimFinished = false;
		// Restarting from 0 makes draw wait 500 ms from this moment before the hands begin moving.
		mAnimParam = 0;
		mAnimStartTime = System.currentTimeMillis();
	}

	long mAnimStartTime;

	// animation
	float mAnimParam = 0.0f;

	// animation
	boolean mAnimFinished = true;

	Paint mBgPaint;
	Paint mRedZonePaint;
	RectF mRedZoneRect;
	Paint mHourPaint;
	Paint mMinutePaint;
	Paint mSecondPaint;
	Paint mClockHandEdgePaint;
	Paint mMeterPaint;

	Bitmap mBgBitmap;
	Rect mBgSrcRect;
	Rect mBgDstRect;
	float mBgRatio;

	int mCanvasWidth;
	int mCanvasHeight;

	WatchLivewallpaper mParent;

}

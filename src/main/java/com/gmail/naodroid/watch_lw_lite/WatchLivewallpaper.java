/*
 * Runs the watch faces as a live wallpaper. Preferences choose which Watch subclass draws and
 * whether scrolling and animation are on. The engine sizes the watch from its surface and, while
 * visible, redraws it on a Handler timer, passing the battery monitor and a scroll offset. The
 * timer fires every 20 ms while the watch reports an animation, and otherwise on the next 500 ms
 * boundary. Any preference change replaces the watch.
 */
package com.gmail.naodroid.watch_lw_lite;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WatchLivewallpaper extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener
{

	/** for normal clock move */
	final static int DELAY_TIME = 500;
	/** for animation */
	final static int DELAY_TIME_ANIM = 20;

	@Override
	public void onCreate() {
		super.onCreate();

		mPreferences = getSharedPreferences(WatchSettingActivity.PREFERENCE_NAME, MODE_PRIVATE);
		// preference
		mPreferences.registerOnSharedPreferenceChangeListener(this);
		// Calling the listener directly with a null key builds the first watch; the listener
		// ignores the key and rereads every setting.
		onSharedPreferenceChanged(mPreferences, null);

		mBatteryInfo = new BatteryInfo(this);
		mBatteryInfo.startMonitoring();
	}

	@Override
	public void onDestroy() {
		mEngine.stopProcess();
		mBatteryInfo.stopMonitoring();
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine()
	{
		mEngine = new WatchEngine();
		return mEngine;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		{
			String type = prefs.getString("watch_type", "Chronograph");
			// A missing, empty or Chronograph type shares one branch; any unrecognized value falls
			// through to MeterWatch.
			if (type == null || type.length() == 0 ||type.equals("Chronograph")) {
				mUsingWatch = new ChronographWatch(this);
			} else if (type.equals("Dot")) {
				mUsingWatch = new DotWatch(this);
			} else if (type.equals("7Seg")) {
				mUsingWatch = new Digital7SegWatch(this);
			} else{
				mUsingWatch = new MeterWatch(this);
			}

			mScrollWithHome = prefs.getBoolean("scrolling", false);
			mUseAnimation = prefs.getBoolean("animation", true);
			mUsingWatch.initialize();

			// A freshly built watch has no size yet, so once the engine has a surface it gets the
			// stored size and an immediate redraw.
			if (mEngine != null) {
				if (mEngine.mWidth > 0) {
					mUsingWatch.displaySizeChanged(mEngine.mWidth, mEngine.mHeight);
					mEngine.drawFrame();
				}
			}
		}
	}

	public boolean usingAnimation() {
		return mUseAnimation;
	}

	class WatchEngine extends Engine
	{
		boolean visible = false;
		int mWidth = 0;
		int mHeight = 0;
		float mXOffset = 0.5f;
		float mYOffset = 0.0f;
		boolean firstTime = true;
		long lastAnimStartTime = 0;
		
		class LoopHandler extends Handler {
			public void start() {
				// animation or not
				if (mUsingWatch.isAnimating() && mUseAnimation) {
					sendEmptyMessageDelayed(0, DELAY_TIME_ANIM);
				} else {
					// Aligns ticks to 500 ms boundaries of the clock, stretching any wait under
					// 100 ms to a full period. For example, 200 ms past a boundary waits 300, but
					// 430 past waits 500 instead of 70.
					long time = System.currentTimeMillis() % DELAY_TIME;
					int v = DELAY_TIME - (int) time;
					if (v < (DELAY_TIME / 5) || v >= DELAY_TIME) {
						v = DELAY_TIME;
					}
					sendEmptyMessageDelayed(0, v);
				}
			}

			public void stop() {
				removeMessages(0);
			}

			@Override
			public void handleMessage(Message msg) {
				drawFrame();
			}
		}

		LoopHandler handler = new LoopHandler();

		void startProcess() {
			visible = true;
			handler.start();
		}

		void stopProcess() {
			mUsingWatch.destroy();
			visible = false;
			handler.stop();
		}

		@Override
		public void onCreate(SurfaceHolder sh) {
			super.onCreate(sh);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean flag) {
			visible = flag;
			if (visible) {
				startProcess();

				// animation
				if (mUseAnimation) {
					// Replays the intro animation at most once per 5 seconds of becoming visible.
					if (System.currentTimeMillis() - lastAnimStartTime >= 5000) {
						mUsingWatch.startAnimation();
						lastAnimStartTime = System.currentTimeMillis();
					}
				}
				drawFrame();
				
			} else {
				stopProcess();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mUsingWatch.displaySizeChanged(width, height);
			mWidth = width;
			// mWidth stays 0 until the first surface change; onSharedPreferenceChanged uses that
			// to skip sizing.
			mHeight = height;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xoffset, float yoffset, float xstep, float ystep, int xPixels, int yPixels) {
			mXOffset = xoffset;
			mYOffset = yoffset;
			drawFrame();
		}

		public void drawFrame()
		{
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					c.save();
					// scroll
					int dx = 0;
					int dy = 0;
					if (mScrollWithHome) {
						// An offset of 0.5 is the centre and gives no shift. An offset of 0 shifts
						// right by a sixth of the width, e.g. 120 px on 720, and 1 shifts left by
						// the same amount.
						dx = (int) ((0.5f - mXOffset) * mWidth / 3.0f);
						dy = (int) ((-mYOffset) * mHeight / 3.0f);
					}
					mUsingWatch.draw(c, mBatteryInfo, dx, dy);
					// restore undoes the translate the watch applies to the canvas.
					c.restore();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// The canvas is posted even after a draw exception, so the surface is always released
			// once locked.
			if (c != null) {
				holder.unlockCanvasAndPost(c);
			}

			// next timer
			if (visible) {
				// Redraws also come from offset and visibility changes, so clearing the pending
				// message first keeps just one tick queued.
				handler.stop();
				handler.start();
			}
		}
	}

	private SharedPreferences mPreferences;
	WatchEngine mEngine;
	BatteryInfo mBatteryInfo;
	Watch mUsingWatch;
	boolean mScrollWithHome;
	boolean mUseAnimation;
}

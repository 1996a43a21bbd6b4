/*
 * Runs the wallpaper service and its engine against a bitmap-backed canvas, and checks what each
 * watch face draws and when frames are scheduled. startWallpaper swaps in a surface holder whose
 * lockCanvas always returns the wrapping canvas, then sizes the surface to 480x800. frame() clears
 * the recorded first line and first path and draws once. Preference commits reach the service's
 * listener, which rebuilds the face and redraws, so tests can assert right after a commit. Colours
 * are taken from each drawable's top-left pixel, and points are found by clock angle and radius
 * from a face's centre.
 */
package com.gmail.naodroid.watch_lw_lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLivewallpaperTest {

    /**
     * Same size as the surface given to onSurfaceChanged, so bitmap coordinates are surface
     * coordinates.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    /** The first line and the bounds of the first path of the last frame: each face's battery hand. */
    private float[] firstLine;
    private RectF firstPath;
    /**
     * Keeps only the first line and the first path of each frame; frame() resets both to null, so
     * later draws in that frame are ignored.
     */
    private final Canvas canvas = new Canvas(bitmap) {
        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            if (firstLine == null) firstLine = new float[] {x1, y1};
            super.drawLine(x0, y0, x1, y1, paint);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // The new RectF is assigned inside the call, so the field holds the bounds
            // computeBounds writes into it.
            if (firstPath == null) path.computeBounds(firstPath = new RectF(), true);
            super.drawPath(path, paint);
        }
    };

    private WatchLivewallpaper service;
    private WatchLivewallpaper.WatchEngine engine;
    private SharedPreferences prefs;

    @Before
    public void startWallpaper() {
        service = Robolectric.setupService(WatchLivewallpaper.class);
        engine = (WatchLivewallpaper.WatchEngine) service.onCreateEngine();
        // The host gives the engine no drawable surface here, so its holder locks a canvas on a bitmap.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", new BaseSurfaceHolder() {
            public void onUpdateSurface() {}
            public void onRelayoutContainer() {}
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean on) {}
            // Every lock returns the same canvas, so all frames draw onto one bitmap and tests
            // read the pixels of the latest frame.
            public Canvas lockCanvas() { return canvas; }
            public void unlockCanvasAndPost(Canvas c) {}
        });
        // After this the faces are centred at (240, 400), the point the angle checks use.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        // The same preference file the settings screens write, so edits here reach the running
        // service's listener.
        prefs = service.getSharedPreferences(WatchSettingActivity.PREFERENCE_NAME, 0);
    }

    private void frame() {
        firstLine = null;
        firstPath = null;
        engine.drawFrame();
    }

    private int color(int drawable) {
        // The top-left pixel is taken as the colour the drawable shows wherever nothing covers it.
        return BitmapFactory.decodeResource(service.getResources(), drawable).getPixel(0, 0);
    }

    /** Milliseconds until the engine's next frame message. */
    private long nextFrameDue() {
        // The main looper is paused, so a scheduled frame waits in its queue and its due time can
        // be read against the current uptime.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    /** The pixel r away from (cx, cy) at the clock angle degrees. */
    private int pixel(double degrees, double r, int cx, int cy) {
        double a = Math.toRadians(degrees);
        // Clock angles run clockwise from twelve o'clock, so x grows with the sine and y falls
        // with the cosine; for example, 90 degrees at r 130 from (240, 400) gives pixel (370,
        // 400).
        return bitmap.getPixel((int) Math.round(cx + r * Math.sin(a)), (int) Math.round(cy - r * Math.cos(a)));
    }

    @Test
    public void wallpaperDrawsTheChosenFace() {
        frame();
        // With no type saved, the service picks Chronograph, whose background fills the corner.
        assertTrue(service.mUsingWatch instanceof ChronographWatch);
        assertEquals(color(R.drawable.watch), bitmap.getPixel(5, 5));
    }

    @Test
    public void settingsScreenChangesTheRunningWallpaper() {
        WatchSettingActivity2 settings = Robolectric.buildActivity(WatchSettingActivity2.class).setup().get();
        ListView list = settings.getListView();
        list.performItemClick(null, 0, 0);
        // Idling lets the face-type dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 1, 1);
        // Item 1 is Dot; idling runs the change through to the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.mUsingWatch instanceof DotWatch);

        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertTrue(service.mScrollWithHome);
        assertFalse(service.mUseAnimation);

        // An empty type falls back to Chronograph, and an unrecognised one to Meter.
        prefs.edit().putString("watch_type", "").commit();
        assertTrue(service.mUsingWatch instanceof ChronographWatch);
        prefs.edit().putString("watch_type", "Other").commit();
        assertTrue(service.mUsingWatch instanceof MeterWatch);
    }

    @Test
    public void eachFaceDrawsTheTimeAndScrollsWithTheHomeScreen() {
        // An x offset of 0 with step 0.25 means the leftmost of five home pages.
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        String[] types = {"Chronograph", "Dot", "7Seg", "Meter"};
        int[] backgrounds = {R.drawable.watch, R.drawable.dot_bg, R.drawable.digit_watch, R.drawable.meter_watch};
        for (int i = 0; i < types.length; i++) {
            // Each change reaches the listener, which makes the face anew and draws a frame.
            prefs.edit().putString("watch_type", types[i]).putBoolean("scrolling", false).commit();
            int background = color(backgrounds[i]);
            // The face type is the failure message, so a failure names the face that broke.
            assertEquals(types[i], background, bitmap.getPixel(5, 165));
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            switch (types[i]) {
                case "Chronograph":
                    // minute * 6 turns minutes into degrees, e.g. minute 15 gives 90;
                    // Chronograph's minute hand reaches radius 130 from (240, 400) in clock_min's
                    // colour.
                    assertEquals(color(R.drawable.clock_min), pixel(minute * 6, 130, 240, 400));
                    break;
                case "Dot":
                    // Dot's centre is (240, 437), and its minute dot sits 120 px out in white.
                    assertEquals(0xFFFFFFFF, pixel(minute * 6, 120, 240, 437));
                    break;
                case "7Seg":
                    // The last minute digit is drawn at (325, 530); this check relies on digit_0
                    // through digit_9 having consecutive resource ids.
                    assertEquals(color(R.drawable.digit_0 + minute % 10), bitmap.getPixel(325, 530));
                    break;
                default: // inside the minute hand, whatever hand lies over it
                    assertNotEquals(background, pixel(minute * 6, 30, 240, 400));
            }

            // The leftmost page (x offset 0) shifts the face (0.5 - 0) * 480 / 3 = 80 px to the right.
            prefs.edit().putBoolean("scrolling", true).commit();
            assertNotEquals(types[i], background, bitmap.getPixel(5, 165));
            // The background that was at x 5 now appears at 5 + 80 = 85.
            assertEquals(types[i], background, bitmap.getPixel(85, 165));
        }
    }

    @Test
    public void nextFrameIsScheduledOnlyWhileVisible() {
        prefs.edit().putBoolean("animation", false).commit();
        engine.onVisibilityChanged(true);
        long due = nextFrameDue();
        // With animation off, showing the face queues only an ordinary frame, due between 100 and
        // 500 ms ahead.
        assertTrue(due >= 100 && due <= 500);
        engine.onVisibilityChanged(false);
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        // After hiding, even an offset change must leave no message with what 0 on the engine's
        // handler.
        assertFalse(engine.handler.hasMessages(0));
    }

    @Test
    public void batteryBroadcastMovesTheBatteryHands() {
        // Before any broadcast the level is unknown. Chronograph's hand, from (273, 282), rests at 120
        // degrees; Meter's, from (289, 449), at 170.
        frame();
        // The tip is 55 px from (273, 282) at 120 degrees: 273 + 55 × 0.866 ≈ 320.6.
        assertEquals(273 + 55 * Math.sin(Math.toRadians(120)), firstLine[0], 0.5);
        prefs.edit().putString("watch_type", "Meter").commit();
        frame();
        // Meter's hand is a path whose right edge lies near its tip: 289 + 70 × sin 170° ≈ 301.2,
        // within 2 px.
        assertEquals(289 + 70 * Math.sin(Math.toRadians(170)), firstPath.right, 2);

        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling delivers the broadcast before the next frame reads the level.
        shadowOf(Looper.getMainLooper()).idle();
        frame();
        // At 50% the Meter hand moves 35 degrees back to 135, so the tip x is about 289 + 49.5 =
        // 338.5.
        assertEquals(289 + 70 * Math.sin(Math.toRadians(170 - 35)), firstPath.right, 2);
        prefs.edit().putString("watch_type", "Chronograph").commit();
        frame();
        assertEquals(273, firstLine[0], 0.5);
        // At 50% Chronograph's hand points straight down at 180 degrees: x stays 273 and y becomes
        // 282 + 55.
        assertEquals(282 + 55, firstLine[1], 0.5);
    }

    @Test
    public void showingAnimatesTheFaceAtMostOncePerFiveSeconds() {
        prefs.edit().putString("watch_type", "7Seg").commit();
        engine.onVisibilityChanged(true);
        assertTrue(service.mUsingWatch.isAnimating());
        // An animating face asks for its next frame within 20 ms, far sooner than the 100 to 500
        // ms ordinary frames.
        assertTrue(nextFrameDue() <= 20);
        for (int i = 0; i < 26; i++) {
            frame(); // 7Seg fades its digits in over 26 frames
        }
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        // Showing the face again within five seconds of the last animation start does not animate
        // it again.
        assertFalse(service.mUsingWatch.isAnimating());

        // Moving lastAnimStartTime back by 5000 ms lets the five-second gap pass without waiting.
        engine.lastAnimStartTime -= 5000;
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertTrue(service.mUsingWatch.isAnimating());

        prefs.edit().putBoolean("animation", false).commit();
        engine.lastAnimStartTime -= 5000;
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        // With animation turned off, the face stays still even after the gap has passed.
        assertFalse(service.mUsingWatch.isAnimating());

        prefs.edit().putBoolean("animation", true).putString("watch_type", "Dot").commit();
        engine.lastAnimStartTime -= 5000;
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        for (int i = 0; i < 37; i++) {
            frame(); // Dot moves its dots out to their rings over 37 frames
        }
        // Once its 37 frames are drawn, Dot reports that it is no longer animating.
        assertFalse(service.mUsingWatch.isAnimating());
    }
}

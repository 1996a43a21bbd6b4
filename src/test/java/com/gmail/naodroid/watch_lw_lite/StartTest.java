package com.gmail.naodroid.watch_lw_lite;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Button;
import android.view.ViewGroup;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void start() {
        WatchActivity a = Robolectric.buildActivity(WatchActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(7, root.getChildCount());
        WatchLivewallpaper s = Robolectric.setupService(WatchLivewallpaper.class);
        WatchLivewallpaper.WatchEngine e = (WatchLivewallpaper.WatchEngine) s.onCreateEngine();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        ReflectionHelpers.setField(e, "mSurfaceHolder", new BaseSurfaceHolder() {
            public void onUpdateSurface() {}
            public void onRelayoutContainer() {}
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean on) {}
            public Canvas lockCanvas() { return c; }
            public void unlockCanvasAndPost(Canvas cv) {}
        });
        e.onSurfaceChanged(e.getSurfaceHolder(), 0, 480, 800);
        e.drawFrame();
        assertEquals(Color.rgb(20, 30, 70), b.getPixel(5, 5));
    }
}

/*
 * Drives the launcher WatchActivity by finding views through their displayed text, clicking them,
 * and checking which activities each click started. find and click look strings up through the
 * activity, so the search matches the text actually shown. Each getNextStartedActivity call
 * consumes one recorded intent in order, so clicks and reads must line up one to one.
 */
package com.gmail.naodroid.watch_lw_lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity, taken through
     * create, start and resume so its layout is shown.
     */
    private final WatchActivity activity = Robolectric.buildActivity(WatchActivity.class).setup().get();

    static ArrayList<View> find(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches when a view's text contains the string, ignoring case, so a
        // view whose text merely includes it is found too.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    static void click(Activity a, int text) {
        // Takes the first match only; with no match get(0) throws IndexOutOfBoundsException.
        View button = find(a, text).get(0);
        assertTrue(button instanceof Button);
        button.performClick();
    }

    @Test
    public void launcherShowsTheMainScreen() {
        ArrayList<View> found = find(activity, R.string.main_desc2);
        // isShown also requires every ancestor to be visible, not just the view itself.
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void setButtonOpensTheLiveWallpaperChooserElseThePlainPicker() {
        click(activity, R.string.main_set_button);
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
                shadowOf(activity).getNextStartedActivity().getAction());

        // The chooser no longer resolves, so its start throws; the plain picker does.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // The registered intent must match the fallback's action and default category, or the
        // fallback start would fail as well.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SET_WALLPAPER).addCategory(Intent.CATEGORY_DEFAULT), picker);
        click(activity, R.string.main_set_button);
        // One click produces both: the failed chooser start is reported in a toast, and then the
        // plain picker opens.
        assertEquals("Error.Please try from LiveWallpaper Setting.", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void changeButtonOpensTheSettingsAndMoreOpensTheIntroThatItsButtonCloses() {
        click(activity, R.string.main_change_button);
        assertEquals(WatchSettingActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.string.main_other_button);
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The runner does not launch started activities itself, so the intent the More button sent
        // is fed to a new IntroActivity.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, more).setup().get();
        click(intro, R.string.intro_button);
        assertTrue(intro.isFinishing());
    }
}

/*
 * Checks under Robolectric that both launcher activities appear on the home screen, open the
 * system live-wallpaper picker with this app's WallpaperService preselected, and then finish. When
 * that picker is missing, the launch falls back through other picker actions and finally to a
 * toast. The @Before hook makes starts fail for intents nothing resolves. deviceAnswers registers
 * a fake activity so that one chosen action resolves. Each test runs an activity's full setup and
 * reads the intent it started from its shadow.
 */
package com.jalreno.android.livewallpaper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jalreno.android.livewallpaper.libgdx.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void unresolvedIntentsThrow() {
        // With activity checking on, startActivity throws for an intent that no registered
        // activity resolves, and the fallback test relies on this to see a start fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * The fake activity's filter has CATEGORY_DEFAULT because implicit activity starts require it.
     * Its class name is built from the action's hash, so each action gets its own component, and
     * the fallback test rebuilds the same name to remove it.
     */
    private static void deviceAnswers(String action) {
        ComponentName picker = new ComponentName("system.picker", "Picker" + action.hashCode());
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    /**
     * Shared body of the two launcher tests. The class must match a MAIN/LAUNCHER query, and after
     * setup it must have started the change-live-wallpaper action, carried this app's service as
     * the preselected component, and be finishing.
     */
    private static void assertOpensPreselectedPicker(Class<? extends Activity> launcher) throws Exception {
        // the home screen lists it
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app, so only its own manifest entries can satisfy
        // the match.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(home, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(launcher.getName())));
        // Only the first-choice action is answered, so the intent read below is that one and not a
        // fallback.
        deviceAnswers(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        ComponentName wallpaper = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The extra names the service inside this app's package, built with the activity as
        // context.
        assertEquals(new ComponentName(activity, WallpaperService.class), wallpaper);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherOpensThePickerOnThisWallpaper() throws Exception {
        assertOpensPreselectedPicker(Launcher.class);
    }

    @Test
    public void setWallpaperActivityOpensThePickerOnThisWallpaper() throws Exception {
        assertOpensPreselectedPicker(SetWallpaperActivity.class);
    }

    @Test
    public void fallsBackToTheChooserThenTheNookPickerThenAToast() throws Exception {
        // Step one registers only the chooser action. The change action therefore fails to
        // resolve, and the launcher must start the chooser instead and finish.
        deviceAnswers(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        Activity chooser = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(chooser).getNextStartedActivity().getAction());
        assertTrue(chooser.isFinishing());

        // The device-specific action is registered before the chooser is removed, which leaves it
        // the only action that resolves.
        deviceAnswers("com.bn.nook.CHANGE_WALLPAPER");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("system.picker", "Picker" + WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER.hashCode()));
        // A fresh SetWallpaperActivity runs this step, so the same fallback order is checked
        // through the second entry point.
        Activity nook = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
        assertEquals("com.bn.nook.CHANGE_WALLPAPER", shadowOf(nook).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("system.picker", "Picker" + "com.bn.nook.CHANGE_WALLPAPER".hashCode()));
        // With every picker removed, no start is recorded, the toast text is shown, and the
        // activity stays open instead of finishing.
        Activity none = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(shadowOf(none).getNextStartedActivity());
        assertEquals("Could not run wallpaper picker", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
    }
}

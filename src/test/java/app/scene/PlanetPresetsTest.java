/*
 * Checks how reset() turns stored preferences into SceneSettings: each call stores the given
 * key-value pairs, runs reset on a fresh ValralioWallpaper given the application context, and the
 * test then reads the static settings.
 */
package app.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalreno.android.livewallpaper.libgdx.WallpaperRun;

import app.valralio.wallpaper.ValralioWallpaper;

/** The presets' rules, as the wallpaper's reset() applies them to the stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class PlanetPresetsTest {
    private static void reset(Object... prefs) {
        WallpaperRun.prefs(prefs);
        ValralioWallpaper wallpaper = new ValralioWallpaper();
        // The context is assigned before reset runs, since nothing else sets it on a wallpaper
        // built this way.
        wallpaper.context = RuntimeEnvironment.getApplication();
        wallpaper.reset();
    }

    @Test
    public void auroraAndCloudsOnlyOnPlanetsThatHaveThem() {
        // Preset 60 keeps the aurora but drops requested clouds; preset 14 does the reverse.
        reset("planet", "60", "planetFeature", true, "enableClouds", true);
        assertTrue(SceneSettings.showAurora);
        assertFalse("a gas giant has no cloud layer", SceneSettings.enableClouds);
        reset("planet", "14", "planetFeature", true, "enableClouds", true);
        assertFalse("preset 14 has no aurora", SceneSettings.showAurora);
        assertTrue(SceneSettings.enableClouds);
    }

    @Test
    public void ringsTypeNoneHidesTheRingsThatAreOn() {
        // Ring type 0 hides the rings even with enableRings on, while type 2 shows them.
        reset("enableRings", true, "ringsType", "0");
        assertFalse(SceneSettings.showRings);
        reset("enableRings", true, "ringsType", "2");
        assertTrue(SceneSettings.showRings);
    }
}

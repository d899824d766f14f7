/*
 * Checks that the scene loader follows the static settings: setUp turns on aurora, atmosphere,
 * clouds, lightning and geysers with background 5, then loads the effects. Each test changes
 * settings, calls loadEffectAssets, updateTimeOfDayTextures or updateSkybox, and reads the asset
 * manager's loaded state and the change flags in the shared PlanetSettings. Some calls only queue,
 * so a test calls finishLoading before it checks what a queued asset released.
 */
package scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Cubemap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.SceneSettings;

/** The scene loader queues and loads what the settings ask for, and releases what they drop. */
@RunWith(RobolectricTestRunner.class)
public class SceneTextureLoaderTest {
    private EffectsScene scene;
    private SceneTextureLoader loader;
    private AssetManager manager;

    @Before
    public void setUp() {
        // These settings must be set before loadEffects, so the aurora, lightning and geyser
        // assets and sky box 5 get loaded there.
        SceneSettings.showAurora = SceneSettings.showAtmosphere = true;
        SceneSettings.enableClouds = SceneSettings.enableLightning = true;
        SceneSettings.showGeysers = true;
        SceneSettings.denseAtmosphere = false;
        SceneSettings.background = 5;
        scene = new EffectsScene().loadEffects();
        loader = scene.assets.getSceneLoader();
        manager = scene.assets.getAssetManager();
    }

    @After
    public void tearDown() {
        // Restores the static settings changed in setUp and in the tests.
        scene.destroy();
    }

    @Test
    public void effectAssetsFollowTheirSettings() {
        // The six assets that depend on the aurora, lightning and geyser settings.
        String[] effects = {SceneSettings.auroraModelPath, SceneSettings.auroraColorModelPath, scene.settings.auroraEdgePath,
                scene.settings.auroraGradientPath, "lightnings/pattern.png", SceneSettings.geyserModelPath};
        for (String path : effects)
            assertTrue(path, manager.isLoaded(path));

        SceneSettings.showAurora = SceneSettings.enableLightning = SceneSettings.showGeysers = false;
        // With those three settings off, the same call unloads the assets at once, with no
        // finishLoading needed.
        loader.loadEffectAssets(scene.settings);
        for (String path : effects)
            assertFalse(path, manager.isLoaded(path));

        // the planet is rebuilt when its textures or the atmosphere mode change, not on a plain push
        loader.updateTimeOfDayTextures(scene.settings);
        // A second update with unchanged settings clears the change flag, and switching to the
        // dense atmosphere sets it again.
        assertFalse(scene.settings.timeOfDayChanged);
        SceneSettings.denseAtmosphere = true;
        loader.updateTimeOfDayTextures(scene.settings);
        assertTrue(scene.settings.timeOfDayChanged);

        // pushed twice before the loading ends (two size changes), a planet's texture is still
        // released by the next planet's
        SceneSettings.planetKey = "planet3";
        loader.updateTimeOfDayTextures(scene.settings);
        // The second call comes before the first load has finished; after finishLoading, switching
        // to planet53 still unloads planet3's texture.
        loader.updateTimeOfDayTextures(scene.settings);
        manager.finishLoading();
        SceneSettings.planetKey = "planet53";
        loader.updateTimeOfDayTextures(scene.settings);
        assertFalse(manager.isLoaded("daytime_textures/planet3.jpg"));
    }

    @Test
    public void skyBoxChangesOnlyWithItsName() {
        // The flag is still set from the load in setUp; an update with the same background clears
        // it.
        assertTrue(scene.settings.skyboxChanged);
        loader.updateSkybox(scene.settings);
        assertFalse(scene.settings.skyboxChanged);
        SceneSettings.background = 6;
        loader.updateSkybox(scene.settings);
        manager.finishLoading();
        // Background 6 loads blue_horizon.cbm and unloads the sky box of background 5.
        assertFalse(manager.isLoaded("skyboxes/milkyway.cbm"));
        assertTrue(manager.isLoaded("skyboxes/blue_horizon.cbm", Cubemap.class));
        SceneSettings.background = 0;
        loader.updateSkybox(scene.settings);
        // Background 0 gives an empty sky box path and unloads the previous sky box.
        assertEquals("", scene.settings.skyboxPath);
        assertFalse(manager.isLoaded("skyboxes/blue_horizon.cbm"));
    }

    @Test
    public void aMissingFileIsNeitherQueuedNorRead() {
        SceneSettings.auroraGradientKey = "no_such_gradient";
        try {
            loader.loadEffectAssets(scene.settings);
            // The effects are all loaded by setUp, so nothing else is queued, and a missing
            // gradient adds nothing.
            assertEquals(0, manager.getQueuedAssets());
            assertNull(loader.getTextureWithExtension(SceneTextureLoader.TextureFolder.ATMOSPHERE, "no_such_gradient", "png"));
        } finally {
            // The static key is put back even if an assertion fails.
            SceneSettings.auroraGradientKey = "aurora_gradient";
        }
    }
}

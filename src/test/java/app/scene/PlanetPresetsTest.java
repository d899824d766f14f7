package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

public class PlanetPresetsTest {
    /** The screen shows a preset in slider units and colour ints; reset() must get the same values back. */
    @Test
    public void everyPresetSurvivesTheSettingsScreensRoundTrip() {
        for (int preset = 0; preset < 68; preset++) {
            PlanetPresets.setupPlanet(preset);
            assertEquals(SceneSettings.tiltStep, 0.001f * (int) (SceneSettings.tiltStep * 1000), 0f);
            assertEquals(SceneSettings.baseTilt, 0.001f * (int) (SceneSettings.baseTilt * 1000), 0f);
            assertEquals(SceneSettings.glowSpread, 0.2f + 0.1f * (int) (SceneSettings.glowSpread * 10 - 2), 0f);
            assertEquals(SceneSettings.sunIntensity, 0.25f * (int) (SceneSettings.sunIntensity * 4), 0f);
            for (Color c : new Color[] { SceneSettings.highlightColor, SceneSettings.cloudColor, SceneSettings.backdropColor,
                    SceneSettings.shadowColor, SceneSettings.skyColor, SceneSettings.sparkColor }) {
                Color back = new Color();
                Color.argb8888ToColor(back, Color.argb8888(c));
                assertEquals(c, back);
                assertTrue("0 would mean the built-in colour", Color.argb8888(c) != 0);
            }
            assertEquals("planet" + preset, SceneSettings.earthKey);
        }
        for (int satellite = 0; satellite < 37; satellite++) {
            PlanetPresets.setAsteroidBelt(satellite);
            assertEquals(Math.round(SceneSettings.tiltDelta * 100), (int) (SceneSettings.tiltDelta * 100));
        }
    }

    @Test
    public void ringsTypesAreNoneRingsOrAsteroidBelts() {
        SceneSettings.showRingShadow = true;
        PlanetPresets.setMoon(2);
        assertEquals("rings2", SceneSettings.ringsKey);
        assertFalse(SceneSettings.showRingGlow);
        assertTrue(SceneSettings.showRingShadow);
        PlanetPresets.setMoon(6);
        assertTrue(SceneSettings.showRingGlow);
        assertEquals(2, SceneSettings.emitterGroup);
        assertEquals("rings2", SceneSettings.ringsKey);
        PlanetPresets.setMoon(0);
        assertFalse(SceneSettings.showRingShadow);
        assertEquals(0, PlanetPresets.moonIndex);
    }

    @Test
    public void featuresFollowThePlanet() {
        PlanetPresets.auroraEnabled = true;
        PlanetPresets.applyRenderFlags(14);
        assertFalse("preset 14 has no aurora", SceneSettings.auroraFlicker);
        PlanetPresets.applyRenderFlags(0);
        assertTrue(SceneSettings.auroraFlicker);
        PlanetPresets.auroraEnabled = false;
        PlanetPresets.applyRenderFlags(0);
        assertFalse(SceneSettings.auroraFlicker);

        SceneSettings.showGrid = true;
        PlanetPresets.applyPlanetLimits(3);
        assertTrue(SceneSettings.showGrid);
        PlanetPresets.applyPlanetLimits(60);
        assertFalse("a gas giant has no cloud layer", SceneSettings.showGrid);

        PlanetPresets.setupPlanet(46);
        assertEquals(2, SceneSettings.sphereDetail);
        assertTrue("it evaporates", SceneSettings.showSplash);
        PlanetPresets.applyGradient(0, true);
        assertNull("plain colour: no atmosphere texture", SceneSettings.overlayText);
        PlanetPresets.setAuroraType(3);
        assertEquals("aurora_blue", SceneSettings.auroraGradientKey);

        SceneSettings.skyColor = new Color(Color.RED);
        PlanetPresets.updateDerivedValues();
        assertSame(SceneSettings.skyColor, SceneSettings.accentColor);
        assertSame(SceneSettings.skyColor, SceneSettings.trailColor);
        assertSame(SceneSettings.skyColor, SceneSettings.skyAccentColor);
    }
}

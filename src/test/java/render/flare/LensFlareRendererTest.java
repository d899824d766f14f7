/*
 * Tests the lens flare's fade against a fixed sun at (0, 0, 120). Each call of the flares helper
 * clears the recorded draws, runs update with a list of occluding bodies and then render, and
 * returns the draws of the program that declares unIntensity. The intensity moves in steps of 0.15
 * per update: from a new renderer it reads 0.15, then 0.3 while the sun is seen, and it falls by
 * the same steps while a body hides the sun, drawing nothing once it is 0. updateOcclusion is
 * called whenever the camera or the ring tilt changes. The last test swaps a static shader source
 * and puts it back.
 */
package render.flare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.planet.BodyInstance;
import app.planet.EarthPlanet;
import app.planet.ModelSatellite;
import app.planet.Satellite;
import app.render.planet.ShaderSources;
import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import host.StandInGL;
import scenery.EffectsScene;

/** The lens flare follows the sun into view and fades out behind the bodies that hide it: planet,
 * rings and satellite. */
@RunWith(RobolectricTestRunner.class)
public class LensFlareRendererTest {
    private EffectsScene scene;

    @Before
    public void setUp() {
        SceneSettings.showLensFlare = true;     // pref lensFlare
        SceneSettings.showClouds = false;  // the sun stands where sunPosition says
        SceneSettings.useFrameTime = false;
        SceneSettings.shadersFromFiles = false;
        SceneSettings.sunPosition.set(0, 0, 120);
        // loadEffects loads the sun textures the renderer reads through the asset manager.
        scene = new EffectsScene().loadEffects();
    }

    @After
    public void tearDown() {
        // Restores the static settings set in setUp and by the presets.
        scene.destroy();
    }

    /**
     * Returns only this frame's flare draws, because the draws are cleared first; an empty list
     * means the flare drew nothing.
     */
    private List<StandInGL.Draw> flares(LensFlareRenderer flare, PerspectiveCamera camera, Array<BodyInstance> bodies) {
        scene.gl.clearDraws();
        flare.update(camera, bodies);
        flare.render(camera, scene.quad);
        return scene.program("unIntensity").draws;
    }

    @Test
    public void flareFadesInWhileTheSunIsSeenAndOutWhileAPlanetHidesIt() {
        PerspectiveCamera toSun = scene.look(0, 0, 60, 0, 0, 120);
        LensFlareRenderer flare = new LensFlareRenderer(toSun, scene.assets.getAssetManager());
        Array<BodyInstance> bodies = new Array<>();
        // The first update raises the intensity from 0 to 0.15; only the second reaches the 0.3
        // checked below.
        flares(flare, toSun, bodies);
        List<StandInGL.Draw> elements = flares(flare, toSun, bodies);
        // Six draws in one frame, and the first one checked below draws into the flare texture.
        assertEquals(6, elements.size());
        StandInGL.Draw first = elements.get(0);
        assertEquals(0.3f, first.uniforms.get("unIntensity")[0], 1e-5f);
        assertArrayEquals(new float[] {SceneSettings.starColor.r, SceneSettings.starColor.g, SceneSettings.starColor.b},
                first.uniforms.get("u_color"), 0);
        assertEquals(flare.getFlareTexture().getTextureObjectHandle(), scene.target(first));

        // behind the planet, seen from the far side, the flare fades out, then stops drawing
        bodies.add(new EarthPlanet(scene.assets, scene.quad, scene.shadowMap, scene.shaders).planet);
        PerspectiveCamera behind = scene.look(0, 0, -40, 0, 0, 120);
        // The occluders are rebuilt for the new camera before the next updates.
        flare.updateOcclusion(behind);
        // Hidden by the planet, the intensity steps down: 0.3 to 0.15, then 0, and on the next
        // update the flare draws nothing.
        assertEquals(0.15f, flares(flare, behind, bodies).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        assertEquals(0f, flares(flare, behind, bodies).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        assertEquals(0, flares(flare, behind, bodies).size());
    }

    @Test
    public void ringsAndAModelMoonHideTheSunToo() {
        PlanetPresets.setRingsType(2);
        PlanetPresets.setSatellite(27); // a model moon, satelliteSize 3
        SceneSettings.showRings = true;
        // The ring and satellite presets are set before load, so the planet is built with its
        // rings.
        scene.load();
        Array<BodyInstance> rings = Array.with(scene.planet().ringsBack);
        Satellite moon = new ModelSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders);
        // The moon is placed by update(0) before its position is read below.
        moon.update(0);
        Array<BodyInstance> moons = Array.with(moon.getInstance());

        // the flare's copy of the rings stands across the sun's line, 600 out from the planet
        PerspectiveCamera aboveRings = scene.look(0, 700, -80, 0, 0, 120);
        LensFlareRenderer flare = new LensFlareRenderer(aboveRings, scene.assets.getAssetManager());
        // A new renderer with no bodies gives the first step, 0.15.
        assertEquals(0.15f, flares(flare, aboveRings, new Array<>()).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        // With the rings as the only body the same step goes down, 0.15 to 0.
        assertEquals(0f, flares(flare, aboveRings, rings).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        // rings tilted at the next size change leave the sun's line, and the flare shows again
        SceneSettings.ringsRotationX = 60;
        // The new tilt only counts after updateOcclusion; the intensity then climbs back to 0.15,
        // and at -5 degrees it falls to 0 again.
        flare.updateOcclusion(aboveRings);
        assertEquals(0.15f, flares(flare, aboveRings, rings).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        SceneSettings.ringsRotationX = -5;
        flare.updateOcclusion(aboveRings);
        assertEquals(0f, flares(flare, aboveRings, rings).get(0).uniforms.get("unIntensity")[0], 1e-5f);

        // 0.5 beside the moon's centre: inside its 3 x 0.2, outside the 0.39 of its own scale x 92
        Vector3 at = moon.getPosition();
        // The camera is 0.5 to the side of the moon's centre and 1 behind it along z, looking at
        // the sun.
        PerspectiveCamera besideMoon = scene.look(at.x + 0.5f, at.y, at.z - 1, 0, 0, 120);
        assertEquals(0.15f, flares(flare, besideMoon, new Array<>()).get(0).uniforms.get("unIntensity")[0], 1e-5f);
        // The moon hides the sun from there, so the intensity drops to 0.
        assertEquals(0f, flares(flare, besideMoon, moons).get(0).uniforms.get("unIntensity")[0], 1e-5f);
    }

    @Test
    public void billboardThatFailsToCompileThrowsWithItsLog() {
        String source = ShaderSources.billboardFragment;
        ShaderSources.billboardFragment = "void main() { gl_FragColor = undeclared; }";
        try {
            new LensFlareRenderer(scene.camera, scene.assets.getAssetManager());
            fail();
        } catch (GdxRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("undeclared"));
        } finally {
            ShaderSources.billboardFragment = source;
        }
    }
}

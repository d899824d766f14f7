/*
 * Checks the god-ray pass: it sets a fixed sun position, builds a lens flare and a GlowLens for a
 * camera on the far side of an Earth planet, then renders once. The assertions follow the data
 * through two draws: the ray sprite draws into a frame buffer, the radiation pass samples that
 * texture, centres on the sun's screen place and draws into the lens's own texture.
 */
package lens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.planet.BodyInstance;
import app.planet.EarthPlanet;
import app.scene.SceneSettings;
import host.StandInGL;
import render.flare.LensFlareRenderer;
import scenery.EffectsScene;

/** God rays: the ray sprite and its black occluders, smeared outward from the sun's place. */
@RunWith(RobolectricTestRunner.class)
public class GlowLensTest {
    private EffectsScene scene;

    @Before
    public void setUp() {
        SceneSettings.showClouds = false;
        SceneSettings.useFrameTime = false;
        SceneSettings.sunPosition.set(0, 0, 120);
        scene = new EffectsScene().loadEffects();
    }

    @After
    public void tearDown() {
        // EffectsScene.destroy puts back the static SceneSettings changed here, so other tests
        // start from the defaults.
        scene.destroy();
    }

    @Test
    public void godRaysSmearTheSunAroundThePlanetFromTheSunsPlaceOnScreen() {
        PerspectiveCamera camera = scene.look(30, 0, -40, 0, 0, 120);
        LensFlareRenderer flare = new LensFlareRenderer(camera, scene.assets.getAssetManager());
        Array<BodyInstance> bodies = new Array<>();
        bodies.add(new EarthPlanet(scene.assets, scene.quad, scene.shadowMap, scene.shaders).planet);
        // The flare is updated with the planet before GlowLens.render is handed it.
        flare.update(camera, bodies);
        GlowLens lens = new GlowLens(camera, scene.quad, scene.shaders);
        // Clearing the draws here leaves only this render's draws for the last() lookups below.
        scene.gl.clearDraws();
        lens.render(scene.batch, bodies, flare);

        StandInGL.Draw raySprite = scene.last("u_projectionViewMatrix");
        StandInGL.Draw rays = scene.last(scene.draws(scene.shaders.radiationShader));
        // The ray sprite's target, found through its frame buffer's colour attachment, must be the
        // radiation pass's first texture.
        assertEquals(scene.target(raySprite), rays.textures[0]);
        Vector3 sun = camera.project(new Vector3(SceneSettings.sunPosition));
        // u_source is the sun's window position divided by 480 and 800, a screen fraction; a sun
        // projected to (240, 400) gives (0.5, 0.5).
        assertArrayEquals(new float[] {sun.x / 480, sun.y / 800}, rays.uniforms.get("u_source"), 1e-4f);
        assertEquals(lens.getTexture().getTextureObjectHandle(), scene.target(rays));
    }
}

/*
 * Runs the whole wallpaper through WallpaperRun and checks that stored preferences become the
 * scene. The checks cover which assets are loaded and drawn, which members the game holds (read by
 * field name) and the uniforms of shaders in a frame. Preferences stored while it runs change
 * nothing until a size change and load, so the tests follow the order prefs, resize, load, then
 * frames. The run is destroyed after each test if it was created.
 */
package app.valralio.wallpaper;

import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.field;
import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

import app.camera.CameraModeDefault;
import app.planet.ModelSatellite;
import app.planet.PlanetBody;
import app.planet.TexturedPlanet;
import app.render.planet.PostProcessingShaders;
import app.scene.SceneSettings;
import com.jalreno.android.livewallpaper.libgdx.WallpaperRun;
import host.StandInGL;
import scenery.SceneAssetManager;

/** reset() turns the stored preferences into the scene at each size change. */
@RunWith(RobolectricTestRunner.class)
public class ValralioWallpaperTest {
    private WallpaperRun run;

    @After
    public void destroy() {
        // run stays null when the WallpaperRun constructor throws, as in the observer-camera test.
        if (run != null)
            run.host.destroy();
    }

    private GLTexture asset(String path, Class<? extends GLTexture> type) {
        // Reads the game's asset manager through its field, then the asset already loaded at that
        // path as that type.
        return ((SceneAssetManager) field(run.game, "assets")).getAssetManager().get(path, type);
    }

    /** True if a draw of the next frame has the texture bound. */
    private boolean drawnWith(GLTexture texture) {
        // Clears the draws and renders one frame, returning true at the first texture slot of any
        // draw that holds the handle, false if none does.
        int handle = texture.getTextureObjectHandle();
        run.host.gl.clearDraws();
        run.host.frame();
        for (StandInGL.Program p : run.host.gl.programs())
            for (StandInGL.Draw d : p.draws)
                for (int t : d.textures)
                    if (t == handle)
                        return true;
        return false;
    }

    @Test
    public void preferencesBecomeTheSceneAtTheNextSizeChange() {
        // The ARGB colour 0xFF336699 is checked at the skybox below as the tint (0x33, 0x66, 0x99)
        // / 255, without the alpha byte.
        prefs("planet", "3", "satellite", "0", "enableRings", true, "ringsType", "2", "background", "7",
                "backgroundColor", 0xFF336699);
        run = new WallpaperRun(480, 800);
        run.load();
        assertEquals("planet3", SceneSettings.planetKey);
        assertTrue(drawnWith(asset("daytime_textures/planet3.jpg", Texture.class)));
        // Satellite "0" leaves the game with no satellite at all.
        assertNull(field(run.game, "satellite"));
        assertNotNull(((PlanetBody) field(run.game, "planetRenderer")).ringsFront);
        assertTrue(drawnWith(asset("rings/rings2.png", Texture.class)));
        // the rings blend over the planet: drawn after it, where its depth hides their far side
        List<StandInGL.Draw> planet = run.host.gl.find("u_tintNight").draws;
        // order is the draw sequence: the first rings draw (u_flags) must come after the last
        // planet draw (u_tintNight).
        assertTrue(run.host.gl.find("u_flags").draws.get(0).order > planet.get(planet.size() - 1).order);
        // The skybox path is read from the game's settings, since background "7" is turned into a
        // path there.
        String sky = (String) field(field(run.game, "settings"), "skyboxPath");
        assertTrue(drawnWith(asset(sky, Cubemap.class)));
        ShaderProgram skybox = (ShaderProgram) field(field(run.game, "skybox"), "shader");
        // A tolerance of 0.002 is under one step of 1/255 (about 0.0039), so each channel must
        // match its byte exactly.
        assertArrayEquals(new float[] { 0x33 / 255f, 0x66 / 255f, 0x99 / 255f }, run.frameOf(skybox).uniform("u_tint"), 0.002f);

        // a new choice waits for the next size change (the dense atmosphere was on by default)
        prefs("planet", "53", "satellite", "5", "background", "3", "enableDenseAtmosphere", false);
        // Three frames after the new preferences the scene is still planet 3 without a satellite.
        run.host.frames(3);
        assertEquals("planet3", SceneSettings.planetKey);
        assertNull(field(run.game, "satellite"));
        // two size changes before the new scene shows
        run.host.resize(480, 800);
        run.host.resize(480, 800);
        run.load();
        assertEquals("planet53", SceneSettings.planetKey);
        assertTrue(drawnWith(asset("daytime_textures/planet53.jpg", Texture.class)));
        ShaderProgram gasGiant = (ShaderProgram) field(((TexturedPlanet) field(run.game, "planetRenderer")).gasGiantShader, "shader");
        // u_fog is 0 because enableDenseAtmosphere was stored as false.
        assertEquals(0f, run.frameOf(gasGiant).uniform("u_fog")[0], 0f);
        assertNotNull(field(run.game, "satellite"));
        assertTrue(drawnWith(asset("daytime_textures/moon5.jpg", Texture.class)));
        sky = (String) field(field(run.game, "settings"), "skyboxPath");
        assertTrue(drawnWith(asset(sky, Cubemap.class)));

        // a rock satellite (a model of its own), and a second size change before the scene shows
        prefs("satellite", "27");
        run.host.resize(480, 800);
        run.host.resize(480, 800);
        run.load();
        assertTrue(field(run.game, "satellite") instanceof ModelSatellite);

        // a new size in the same layout: the scene is drawn at that size
        run.host.resize(540, 960);
        // The scene buffer is rebuilt at the new width of 540.
        assertEquals(540, ((FrameBuffer) field(run.game, "sceneBuffer")).getWidth());
    }

    @Test
    public void effectSwitchesTurnEachEffectOnAndOff() {
        // With fps "5" each frame takes at least 200 ms, which the timing check after four frames
        // relies on.
        prefs("hyperSpeedMode", true, "hyperSpeedBlurMode", true, "hyperSpeedShakeMode", true, "lensFlare", true,
                "godRays", true, "shadows", true, "showFPS", true, "fps", "5");
        run = new WallpaperRun(800, 480);
        run.load();
        // turn the orbiting camera (mode 5) to face the sun at (0, 0, 120), beside the planet
        run.drag(100, 240, 700, 240);
        run.host.frames(60);
        PostProcessingShaders shaders = (PostProcessingShaders) field(run.game, "shaders");
        long start = System.nanoTime();
        StandInGL.Program hyperSpeed = run.frameOf(shaders.hyperSpeedShader);
        assertTrue(run.drew(field(run.game, "hyperSpeedParticles")));
        // The hyper-speed pass draws to the screen (framebuffer 0), so the mix before it writes to
        // a buffer of its own.
        assertEquals(0, hyperSpeed.draws.get(0).framebuffer);
        assertEquals(1f, hyperSpeed.uniform("u_shake")[0], 0f);
        assertEquals(1f, hyperSpeed.uniform("u_blur")[0], 0f);
        StandInGL.Program mix = run.host.gl.program(shaders.mixShader.getHandle());
        assertNotEquals(0, mix.draws.get(0).framebuffer);
        assertTrue(run.drew(field(run.game, "lensFlare")));
        Texture godRays = ((lens.GlowLens) field(run.game, "glowLens")).getTexture();
        // The god-rays texture is read in texture slot 5 of the mix.
        assertEquals(godRays.getTextureObjectHandle(), mix.draws.get(0).textures[5]);
        assertTrue(run.drew(field(run.game, "shadowMap")));
        assertNotNull(field(run.game, "fpsFont"));
        assertTrue(run.drew(((SpriteBatch) field(run.game, "uiBatch")).getShader()));
        run.host.frames(4);
        assertTrue(System.nanoTime() - start >= 4 * 200_000_000L);

        prefs("hyperSpeedMode", false, "hyperSpeedBlurMode", false, "hyperSpeedShakeMode", false, "lensFlare", false,
                "godRays", false, "shadows", false, "showFPS", false);
        run.host.resize(800, 480);
        run.load();
        run.host.frames(60);
        start = System.nanoTime();
        assertTrue(run.frameOf(shaders.hyperSpeedShader).draws.isEmpty());
        assertNull(field(run.game, "hyperSpeedParticles"));
        // With every effect off the mix draws straight to the screen, and slot 5 holds the blank
        // texture.
        assertEquals(0, mix.draws.get(0).framebuffer);
        assertFalse(run.drew(field(run.game, "lensFlare")));
        assertNull(field(run.game, "glowLens"));
        assertEquals(((Texture) field(run.game, "blankTexture")).getTextureObjectHandle(), mix.draws.get(0).textures[5]);
        assertFalse(run.drew(field(run.game, "shadowMap")));
        assertNull(field(run.game, "fpsFont"));
        assertFalse(run.drew(((SpriteBatch) field(run.game, "uiBatch")).getShader()));
        run.host.frames(4);
        assertTrue(System.nanoTime() - start < 4 * 200_000_000L);
    }

    @Test
    public void anUnknownCameraModeGetsTheDefaultCamera() {
        // Mode 12 matches no camera, and sensors "0" keeps any sensor from moving the view, so the
        // position stays put for 20 frames.
        prefs("cameraMode", "12", "sensors", "0");
        run = new WallpaperRun(480, 800);
        run.load();
        assertTrue(run.game.getCameraController() instanceof CameraModeDefault);
        Vector3 position = run.camera().position.cpy();
        run.host.frames(20);
        assertEquals(position, run.camera().position);
    }

    @Test
    public void theObserverCameraRefusesASatelliteThatDoesNotMove() {
        prefs("cameraMode", "9", "satellite", "5", "satelliteOrbitalVelocity", 0);
        try {
            run = new WallpaperRun(480, 800);
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot hide a constructor that did not throw.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("requires an enabled moving satellite"));
        }
    }
}

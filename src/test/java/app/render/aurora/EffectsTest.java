/*
 * Drives each effect renderer once and checks in the StandInGL records which textures each pass
 * reads, which target it writes, its uniforms and its GL state. setUp turns on the switches the
 * effects need before EffectsScene loads them. It builds an EarthPlanet as the source most tests
 * draw and clears the setup's draws so each test sees only its own. Targets are compared as
 * texture handles: scene.target of a draw is matched against the handle of a renderer's getOutput
 * or getTexture, or against a texture slot of a later draw.
 */
package app.render.aurora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.field;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import app.planet.EarthPlanet;
import app.planet.TexturedPlanet;
import app.scene.SceneSettings;
import host.StandInGL;
import scenery.EffectsScene;

/** The effect renderers draw into their own targets and hand on what they drew. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    private EffectsScene scene;
    private EarthPlanet earth;

    @Before
    public void setUp() {
        SceneSettings.showAurora = SceneSettings.showAtmosphere = true; // aurora
        SceneSettings.enableClouds = SceneSettings.enableLightning = true;         // lightning
        SceneSettings.showGeysers = true;                                  // geysers
        SceneSettings.nightGlow = true;
        SceneSettings.planetKind = 2;                                 // evaporation shell
        SceneSettings.useFrameTime = false;
        // The switches above are set first so that loadEffects and the EarthPlanet built next see
        // them on.
        scene = new EffectsScene().loadEffects();
        earth = new EarthPlanet(scene.assets, scene.quad, scene.shadowMap, scene.shaders);
        // Without this the loading and the planet's construction would leave draws that the tests'
        // last() and size checks would count.
        scene.gl.clearDraws();
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    private int handle(Texture texture) {
        return texture.getTextureObjectHandle();
    }

    @Test
    public void auroraMixesItsSharpPassWithTheBlurredRibbons() {
        AuroraRenderer aurora = new AuroraRenderer(scene.assets, scene.shaders);
        // Passing null as the last argument still yields the full pass chain checked below.
        aurora.renderScene(scene.batch, scene.quad, scene.camera, earth, null);

        // Two draws each for the curtains and the ribbons, then a blur, then a mix that reads the
        // blurred ribbons in slot 0 and the sharp curtain target in slot 1.
        List<StandInGL.Draw> curtains = scene.program("u_textureEdge").draws;
        List<StandInGL.Draw> ribbons = scene.program("u_textureTurbulences").draws;
        assertEquals(2, curtains.size());
        assertEquals(2, ribbons.size());
        StandInGL.Draw blur = scene.last(scene.draws(scene.shaders.vBlurShader));
        StandInGL.Draw mix = scene.last("u_texture_aurora");
        assertEquals(scene.target(curtains.get(0)), mix.textures[1]);
        assertEquals(scene.target(blur), mix.textures[0]);
        // u_res is the host size the renderer was made at, 480×800.
        assertArrayEquals(new float[] {480, 800}, mix.uniforms.get("u_res"), 0);
        assertEquals(handle(aurora.getOutput()), scene.target(mix));

        // a new size in the same layout keeps the renderer: the mix still reads all of its buffers
        scene.host.resize(540, 960);
        aurora.renderScene(scene.batch, scene.quad, scene.camera, earth, null);
        // After the resize to 540×960 the mix still reports 480×800: the renderer and the buffers
        // it reads keep the size they were made with.
        assertArrayEquals(new float[] {480, 800}, scene.last("u_texture_aurora").uniforms.get("u_res"), 0);
    }

    @Test
    public void eachPassDrawsWithTheDepthBlendAndCullingItsShadersAskForOnEveryFrame() {
        AuroraRenderer aurora = new AuroraRenderer(scene.assets, scene.shaders);
        // Two frames, so state left over from the first frame cannot satisfy the checks on the
        // second.
        for (int frame = 0; frame < 2; frame++) {
            scene.gl.clearDraws();
            aurora.renderScene(scene.batch, scene.quad, scene.camera, earth, null);
            // the curtains add up, the planet's occluder between them turns blending off on GL
            for (StandInGL.Draw curtain : scene.program("u_textureEdge").draws)
                assertEquals(Set.of(GL20.GL_DEPTH_TEST, GL20.GL_BLEND), curtain.enabled);
            for (StandInGL.Draw ribbon : scene.program("u_textureTurbulences").draws)
                assertEquals(Set.of(GL20.GL_DEPTH_TEST, GL20.GL_CULL_FACE), ribbon.enabled);
            // the blur after the passes draws into its target unblended
            assertEquals(Set.of(), scene.last(scene.draws(scene.shaders.hBlurShader)).enabled);
        }
    }

    @Test
    public void planetGlowRadiatesTheEvaporationShell() {
        TexturedPlanet planet = new TexturedPlanet(scene.assets, scene.quad, scene.shadowMap, scene.shaders);
        GlowRenderer glow = new GlowRenderer(scene.assets, scene.shaders);
        // applyParams takes the planet's values first; the draws it may cause are cleared so only
        // renderScene's draws are checked.
        glow.applyParams(planet);
        scene.gl.clearDraws();
        glow.renderScene(scene.batch, scene.quad, scene.camera, planet, null);

        // The shell is drawn with the planet's day texture, and its radial blur writes with
        // intensity 0.1 into the glow's output.
        StandInGL.Draw shell = scene.last("u_dayTexture");
        assertEquals(handle(planet.dayTexture), shell.textures[0]);
        StandInGL.Draw radial = scene.last(scene.draws(scene.shaders.radiationShader));
        assertEquals(0.1f, radial.uniforms.get("u_intensity")[0], 0);
        assertEquals(handle(glow.getOutput()), scene.target(radial));
    }

    @Test
    public void nightGlowRadiatesFromThePlanetsPlaceOnScreenAndNeedsANightTexture() {
        NightGlowRenderer glow = new NightGlowRenderer(scene.shaders);
        // setSource gives the glow the planet to follow before render reads its place on screen.
        glow.setSource(earth);
        glow.render(scene.batch, scene.quad, scene.camera, earth, null);

        StandInGL.Draw lights = scene.last("u_planetNight");
        assertEquals(handle(earth.nightTexture), lights.textures[0]);
        StandInGL.Draw radial = scene.last(scene.draws(scene.shaders.radiationShader));
        // the camera looks at the planet, so it stands in the middle of the screen
        assertArrayEquals(new float[] {0.5f, 0.5f}, radial.uniforms.get("u_source"), 1e-4f);
        assertEquals(1f, radial.uniforms.get("u_falloff")[0], 1e-4f);
        assertEquals(SceneSettings.earthGlowIntensity, radial.uniforms.get("u_intensity")[0], 0);
        assertEquals(handle(glow.getTexture()), scene.target(radial));
        // the clouds hide the lights where the planet draws them: not with the atmosphere off
        assertEquals(1f, lights.uniforms.get("u_cloudCover")[0], 0);
        SceneSettings.showAtmosphere = false;
        scene.gl.clearDraws();
        glow.render(scene.batch, scene.quad, scene.camera, earth, null);
        assertEquals(0f, scene.last("u_planetNight").uniforms.get("u_cloudCover")[0], 0);

        // With no night texture there is nothing to radiate, so no radiation draw is recorded at
        // all.
        earth.nightTexture = null;
        scene.gl.clearDraws();
        glow.render(scene.batch, scene.quad, scene.camera, earth, null);
        assertEquals(0, scene.draws(scene.shaders.radiationShader).size());
    }

    @Test
    public void geyserEffectDrawsEachGeyserThenBlurs() {
        // The particle count sets how many geyser draws come before the vertical blur that writes
        // the effect's output.
        SceneSettings.geyserParticles = 3;
        GeyserRenderer geyserEffect = new GeyserRenderer(scene.assets, scene.shaders, scene.shadowMap);
        geyserEffect.renderScene(scene.batch, scene.quad, scene.camera, earth, null);

        List<StandInGL.Draw> geysers = scene.program("u_tex_noise").draws;
        assertEquals(3, geysers.size());
        assertEquals(handle(geyserEffect.getOutput()), scene.target(scene.last(scene.draws(scene.shaders.vBlurShader))));
    }

    @Test
    public void hyperSpeedParticlesStreakOnlyWhileTheCameraMoves() {
        ParticleEffect effect = new ParticleEffect(scene.assets, scene.camera, scene.quad, scene.shaders);
        effect.render();
        // The camera has not moved since the last render, so no streak is drawn.
        assertEquals(0, scene.program("u_stretch").draws.size());

        // Moving 30 units between renders gives a stretch of 75 at full alpha.
        scene.camera.position.x += 30;
        effect.render();
        StandInGL.Draw streaks = scene.last("u_stretch");
        assertEquals(75f, streaks.uniforms.get("u_stretch")[0], 1e-4f);
        assertEquals(1f, streaks.uniforms.get("u_alpha")[0], 0);
        assertEquals(handle(effect.getTexture()), scene.target(streaks));
        int stripe = handle(scene.assets.getSceneLoader().getStripeParticleTexture());
        assertEquals(stripe, streaks.textures[0]);

        // seen along x, each streak faces the camera: its corners differ in y and z only
        scene.camera.direction.set(1, 0, 0);
        scene.camera.up.set(0, 1, 0);
        scene.camera.update();
        effect.render();
        float[] corners = ((Decal) field(((Object[]) field(effect, "particles"))[0], "sprite")).getVertices();
        for (int x : new int[] {Decal.X2, Decal.X3, Decal.X4})
            assertEquals(corners[Decal.X1], corners[x], 1e-4f);

        // the stripe belongs to the asset manager: a rebuilt effect still draws with it
        effect.disposeTargets();
        assertNotEquals(0, handle(scene.assets.getSceneLoader().getStripeParticleTexture()));
    }

    @Test
    public void lightningFlashesIntoItsFixedSizeBufferAndLightsThePlanet() {
        SceneSettings.sceneTimeStep = 0.1f;
        earth.updateRings(0);
        earth.render(scene.batch, scene.camera);

        StandInGL.Draw flash = scene.last("u_pattern_tex");
        // The flash buffer stays 1536×768 whatever the host size (480×800 here).
        assertArrayEquals(new float[] {1536, 768}, flash.uniforms.get("u_res"), 0);
        assertEquals(1f, flash.uniforms.get("u_alpha")[0], 0);
        assertEquals(scene.handle("lightnings/pattern.png"), flash.textures[0]);
        assertEquals(scene.handle("lightnings/turbulence.png"), flash.textures[2]);
        // The planet's lightning draw reads the flash target in texture slot 3.
        assertEquals(scene.target(flash), scene.last("u_lightningTexture").textures[3]);
    }
}

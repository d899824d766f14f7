package app.planet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.render.planet.MoonShader;
import app.render.planet.ShaderSources;
import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import host.StandInGL;

/** Job 1: the planet builds from the asset manager and draws what the settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class PlanetRenderTest {
    PlanetScene scene;

    @Before
    public void setUp() {
        scene = new PlanetScene();
        // These values are static and persist from test to test, so each test starts from the same
        // rings type, with no satellite or clouds, and with normal maps on without comparison.
        PlanetPresets.setRingsType(0);
        SceneSettings.showSatellite = false;
        SceneSettings.enableClouds = false;
        SceneSettings.useNormalMaps = true;
        SceneSettings.compareNormalMaps = false;
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void earthDrawsDayNightCloudsAndAtmosphereInThePlanetColour() {
        // Preset 14 builds an EarthPlanet whose day and night textures are both named planet14.
        PlanetPresets.setupPlanet(14);
        SceneSettings.planetColor = new Color(0.2f, 0.4f, 0.6f, 1);
        SceneSettings.enableClouds = SceneSettings.enableLightning = true;
        SceneSettings.dynamicCloudsMode = false;
        SceneSettings.cloudTexture = "4";
        SceneSettings.showAtmosphere = true;
        SceneSettings.denseAtmosphere = false;
        SceneSettings.atmosphereGradient = "gradient_blue";
        scene.load();
        PlanetBody planet = scene.planet();
        scene.draw(planet);

        assertTrue(planet instanceof EarthPlanet);
        // Texture units as drawn: 0 is the day map, 1 the night map, 2 the cloud map.
        StandInGL.Draw surface = scene.gl.find("u_tintNight").draws.get(0);
        assertEquals(scene.handle("daytime_textures/planet14.jpg"), surface.textures[0]);
        assertEquals(scene.handle("nighttime_textures/planet14.jpg"), surface.textures[1]);
        assertEquals(scene.handle("clouds/4.jpg"), surface.textures[2]);
        // Only the red, green and blue of the planet colour reach u_tintDay; alpha is dropped.
        assertArrayEquals(new float[] { 0.2f, 0.4f, 0.6f }, surface.uniforms.get("u_tintDay"), 0);
        assertArrayEquals(new float[] { 1 }, surface.uniforms.get("u_nightSide"), 0);
        assertArrayEquals(new float[] { 1 }, surface.uniforms.get("u_cloudCover"), 0);
        assertArrayEquals(new float[] { 1 }, surface.uniforms.get("u_lightning"), 0);
        assertArrayEquals(new float[] { 1 }, surface.uniforms.get("u_enableAtmosphere"), 0);
        StandInGL.Draw atmosphere = scene.gl.find("AtmosphereRadius").draws.get(0);
        assertEquals(scene.handle("atmosphere/gradient_blue.png"), atmosphere.textures[0]);
        assertArrayEquals(new float[] { 1 }, atmosphere.uniforms.get("u_useTex"), 0);
        // the atmosphere off for a frame takes the clouds with it, and on again brings them back
        SceneSettings.showAtmosphere = false;
        // No reload between these draws, so showAtmosphere is read at every draw.
        scene.draw(planet);
        assertArrayEquals(new float[] { 0 }, scene.gl.find("u_tintNight").draws.get(0).uniforms.get("u_cloudCover"), 0);
        SceneSettings.showAtmosphere = true;
        scene.draw(planet);
        assertArrayEquals(new float[] { 1 }, scene.gl.find("u_tintNight").draws.get(0).uniforms.get("u_cloudCover"), 0);
        // clouds switched off at a size change go at the planet's reload, and their lightning too
        SceneSettings.enableClouds = false;
        planet.reload();
        scene.draw(planet);
        assertArrayEquals(new float[] { 0 }, scene.gl.find("u_tintNight").draws.get(0).uniforms.get("u_cloudCover"), 0);
        assertArrayEquals(new float[] { 0 }, scene.gl.find("u_tintNight").draws.get(0).uniforms.get("u_lightning"), 0);
    }

    @Test
    public void dynamicCloudsAreDrawnIntoTheirBufferThenOntoTheEarth() {
        // Dynamic clouds are drawn into the cloud layer's own frame buffer from the noise texture.
        // The surface then samples that layer's texture at unit 2 instead of a clouds file.
        PlanetPresets.setupPlanet(14);
        SceneSettings.enableClouds = SceneSettings.dynamicCloudsMode = SceneSettings.showAtmosphere = true;
        SceneSettings.enableLightning = false;
        scene.load();
        EarthPlanet planet = (EarthPlanet) scene.planet();
        scene.draw(planet);

        StandInGL.Draw clouds = scene.gl.find("skyCover").draws.get(0);
        assertEquals(planet.cloudLayer.frameBuffer.getFramebufferHandle(), clouds.framebuffer);
        assertEquals(scene.handle("textures/cloud_dynamic_noise.jpg"), clouds.textures[0]);
        StandInGL.Draw surface = scene.gl.find("u_tintNight").draws.get(0);
        assertEquals(planet.getCloudTexture().getTextureObjectHandle(), surface.textures[2]);
        assertArrayEquals(new float[] { 1 }, surface.uniforms.get("u_cloudCover"), 0);
    }

    @Test
    public void texturedPlanetDrawsItsBandsAndTheScatteringShell() {
        // Preset 60 builds a TexturedPlanet. A dense atmosphere is drawn once by the
        // scattering-shell program, and the thin atmosphere program never appears, so gl.find
        // returns null for it.
        PlanetPresets.setupPlanet(60);
        SceneSettings.showAtmosphere = true;
        SceneSettings.denseAtmosphere = true;
        scene.load();
        PlanetBody planet = scene.planet();
        scene.draw(planet);

        assertTrue(planet instanceof TexturedPlanet);
        StandInGL.Draw surface = scene.gl.find("u_noise_params").draws.get(0);
        assertEquals(scene.handle("daytime_textures/planet60.jpg"), surface.textures[0]);
        assertEquals(scene.handle("textures/general_noise.jpg"), surface.textures[1]);
        assertEquals(1, scene.gl.find("fOuterRadius2").draws.size());
        assertNull(scene.gl.find("AtmosphereRadius"));
    }

    @Test
    public void missingOptionalTexturesFallBack() {
        // preset 3 has no night side; no planet has a specular or normal map file
        PlanetPresets.setupPlanet(3);
        SceneSettings.showAtmosphere = true;
        SceneSettings.denseAtmosphere = false;
        SceneSettings.atmosphereGradient = null;
        SceneSettings.atmosphereColor = new Color(0.1f, 0.2f, 0.3f, 1);
        scene.load();
        PlanetBody planet = scene.planet();
        scene.draw(planet);

        StandInGL.Draw surface = scene.gl.find("u_tintNight").draws.get(0);
        assertArrayEquals(new float[] { 0 }, surface.uniforms.get("u_nightSide"), 0);
        // the specular map falls back to black, the normal map is made from the day texture
        assertEquals(scene.handle("textures/black.png"), surface.textures[6]);
        int normals = planet.normalTexture.getTextureObjectHandle();
        assertEquals(normals, surface.textures[5]);
        // The generated normal map has a texture of its own, distinct from the black fallback.
        assertNotEquals(scene.handle("textures/black.png"), normals);
        // no gradient file: the atmosphere takes its colours
        StandInGL.Draw atmosphere = scene.gl.find("AtmosphereRadius").draws.get(0);
        assertArrayEquals(new float[] { 0 }, atmosphere.uniforms.get("u_useTex"), 0);
        // Without a gradient the full RGBA atmosphere colour goes to u_diffuse.
        assertArrayEquals(new float[] { 0.1f, 0.2f, 0.3f, 1 }, atmosphere.uniforms.get("u_diffuse"), 0);
        // a satellite's own generated normal map leaves the planet's in use
        SceneSettings.showSatellite = true;
        PlanetPresets.setSatellite(3);
        scene.load();
        // Built only for its side effect on load; the planet must keep the normal texture handle
        // it had.
        new NightSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders);
        assertEquals(normals, planet.normalTexture.getTextureObjectHandle());
        assertNotEquals(0, normals);
        // new atmosphere and star colours reach it at its next reload (a size change)
        SceneSettings.atmosphereColor = new Color(0.4f, 0.5f, 0.6f, 1);
        SceneSettings.atmosphereSpecularColor = new Color(0.7f, 0.8f, 0.9f, 1);
        // The colour changes above have no effect until this reload.
        planet.reload();
        scene.draw(planet);
        atmosphere = scene.gl.find("AtmosphereRadius").draws.get(0);
        assertArrayEquals(new float[] { 0.4f, 0.5f, 0.6f, 1 }, atmosphere.uniforms.get("u_diffuse"), 0);
        assertArrayEquals(new float[] { 0.7f, 0.8f, 0.9f, 1 }, atmosphere.uniforms.get("u_diffuse2"), 0);
    }

    @Test
    public void aShaderThatFailsToCompileThrowsWithItsLog() {
        String source = ShaderSources.moonPs;
        // The original source is kept and restored in finally, so later tests get the real shader
        // even if this one fails.
        ShaderSources.moonPs = source.replace("gl_FragColor = vec4(color, 1.0);", "gl_FragColor = vec4(colour, 1.0);");
        try {
            new MoonShader().init();
            // Reaching this line means init did not throw.
            throw new AssertionError("compiled");
        } catch (GdxRuntimeException e) {
            // The exception's own message is the assertion text, so a failure shows the whole
            // compile log.
            assertTrue(e.getMessage(), e.getMessage().contains("'colour' : undeclared identifier"));
        } finally {
            ShaderSources.moonPs = source;
        }
    }
}

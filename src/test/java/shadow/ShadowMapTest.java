/*
 * Runs the shadow passes by hand on a planet with rings and a moon: the planet's depth into the
 * low-resolution buffer, then the rings and the moon into the full-resolution buffer, each pass
 * between its begin and end calls. It checks which frame buffer each draw went to and that every
 * pass uses the map's sun projection. It then draws the planet and checks that its surface shader
 * samples the full-resolution texture with that same projection.
 */
package shadow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.planet.NightSatellite;
import app.planet.PlanetBody;
import app.planet.PlanetScene;
import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import host.StandInGL;

/** The shadow passes: the planet's depth at low resolution, rings and moon at full resolution,
 * from the sun; the planet then reads the full-resolution map with the same projection. */
@RunWith(RobolectricTestRunner.class)
public class ShadowMapTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own scene.
     */
    PlanetScene scene = new PlanetScene();

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void depthPassesDrawIntoTheirTargetsFromTheSun() {
        PlanetPresets.setupPlanet(14);
        PlanetPresets.setRingsType(2);
        SceneSettings.showRings = true;
        SceneSettings.showSatellite = true;
        SceneSettings.showShadows = true;
        // The presets and switches come before load, so the planet is built with rings and a moon.
        PlanetPresets.setSatellite(3);
        scene.load();
        PlanetBody planet = scene.planet();
        NightSatellite moon = new NightSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders);
        ShadowMap map = scene.shadowMap;
        // After the clear, draw 0 is the planet's low-resolution depth and draw 1 is the moon's
        // full-resolution depth.
        scene.gl.clearDraws();

        map.beginLowRes();
        map.renderDepth(planet.planet);
        map.endLowRes();
        map.beginFullRes();
        map.renderRings(planet.ringsFront);
        map.renderDepth(moon.getInstance());
        map.endFullRes();

        float[] fromSun = map.getProjection().val;
        StandInGL.Program depth = scene.gl.program(map.depthShader.shader.getHandle());
        // The rings go through their own ringsShader, so the depth program records only the planet
        // and the moon.
        assertEquals(2, depth.draws.size());
        assertEquals(map.lowResBuffer.getFramebufferHandle(), depth.draws.get(0).framebuffer);
        assertEquals(map.fullResBuffer.getFramebufferHandle(), depth.draws.get(1).framebuffer);
        assertArrayEquals(fromSun, depth.draws.get(0).uniforms.get("u_projTrans"), 0);
        StandInGL.Draw rings = scene.gl.program(map.ringsShader.shader.getHandle()).draws.get(0);
        assertEquals(map.fullResBuffer.getFramebufferHandle(), rings.framebuffer);
        // The ring pass binds the rings' own texture, rings/rings2.png, on unit 0.
        assertEquals(scene.handle("rings/rings2.png"), rings.textures[0]);
        assertArrayEquals(fromSun, rings.uniforms.get("u_projTrans"), 0);

        scene.draw(planet);
        // The surface draw is found through the program that declares u_tintNight, and it binds
        // the full-resolution shadow texture on unit 4.
        StandInGL.Draw surface = scene.gl.find("u_tintNight").draws.get(0);
        assertEquals(map.getFullResTexture().getTextureObjectHandle(), surface.textures[4]);
        assertArrayEquals(fromSun, surface.uniforms.get("u_shadowMapProjViewTrans"), 0);
        assertArrayEquals(new float[] { 2 }, surface.uniforms.get("u_shadowType"), 0);
    }
}

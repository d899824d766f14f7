package app.planet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import host.StandInGL;

/** Job 3: ring types 5 and 6 draw the asteroid belt instead of the rings (types 1..4 draw the rings
 * in ValralioWallpaperTest, through the wallpaper's own join). */
@RunWith(RobolectricTestRunner.class)
public class RingsTest {
    PlanetScene scene;

    @Before
    public void setUp() {
        scene = new PlanetScene();
        PlanetPresets.setupPlanet(60);
        SceneSettings.showSatellite = false;
        SceneSettings.showAtmosphere = false;
        SceneSettings.sceneTime = 0;
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void beltTypeDrawsAsteroidsInsteadOfRings() {
        PlanetPresets.setRingsType(6);
        SceneSettings.showRings = true;
        scene.load();
        PlanetBody planet = scene.planet();
        scene.draw(planet);
        List<StandInGL.Draw> rocks = scene.gl.programs().stream().filter(p -> !p.deleted && p.uniformNames.contains("u_lightVec"))
                .flatMap(p -> p.draws.stream()).collect(Collectors.toList());
        assertNull(planet.ringsFront);
        assertNotNull(planet.asteroidBelt);
        assertTrue(rocks.size() > 0);
        // each belt texture is drawn on its share of the rocks
        for (int texture = 1; texture <= SceneSettings.asteroidTextureCount; texture++) {
            int handle = scene.handle("asteroid_belt_textures/diffuse/" + texture + ".jpg");
            assertTrue(rocks.stream().anyMatch(d -> d.textures[0] == handle));
        }
        // each rock is lit from the sun: the shader takes the light in the rock's own frame
        for (StandInGL.Draw rock : rocks) {
            Matrix4 world = new Matrix4(rock.uniforms.get("u_worldTrans"));
            Vector3 light = new Vector3(rock.uniforms.get("u_lightVec")).rot(world).nor();
            assertTrue(light.epsilonEquals(SceneSettings.sunPosition.cpy().sub(world.getTranslation(new Vector3())).nor(), 1e-3f));
        }
        // the belt turns at the asteroid speed setting (ringsOrbitSpeed): at 0 it stands still
        SceneSettings.ringsOrbitSpeed = 0;
        scene.draw(planet);
        float[] first = scene.gl.find("u_lightVec").draws.get(0).uniforms.get("u_worldTrans");
        SceneSettings.sceneTime = 10;
        scene.draw(planet);
        assertArrayEquals(first, scene.gl.find("u_lightVec").draws.get(0).uniforms.get("u_worldTrans"), 0);
        // the belt kept at a reload of the same planet takes another belt type's textures and span
        PlanetPresets.setRingsType(5);
        scene.load();
        planet.reload();
        scene.draw(planet);
        int only = scene.handle("asteroid_belt_textures/diffuse/1.jpg");
        List<StandInGL.Draw> drawn = scene.gl.programs().stream().filter(p -> !p.deleted && p.uniformNames.contains("u_lightVec"))
                .flatMap(p -> p.draws.stream()).collect(Collectors.toList());
        for (StandInGL.Draw rock : drawn) {
            float[] at = rock.uniforms.get("u_worldTrans");
            assertEquals(only, rock.textures[0]);
            assertTrue(new Vector3(at[12], at[13], at[14]).len() <= SceneSettings.ringsSize + 1);
        }
        planet.dispose();
    }
}

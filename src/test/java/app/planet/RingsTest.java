package app.planet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** Job 3: ring types 1..4 draw the rings, 5 and 6 the asteroid belt (one of each here). */
@RunWith(RobolectricTestRunner.class)
public class RingsTest {
    PlanetScene scene;

    @Before
    public void setUp() {
        scene = new PlanetScene();
        PlanetPresets.setupPlanet(60);
        SceneSettings.showAurora = false;
        SceneSettings.showEclipse = false;
        SceneSettings.gyroAngle = 0;
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    @Test
    public void ringTypesDrawRingsOrAsteroids() {
        for (int type : new int[] { 2, 6 }) {
            PlanetPresets.setMoon(type);
            SceneSettings.showRingShadow = true;
            scene.load();
            PlanetBody planet = scene.planet();
            scene.draw(planet);
            StandInGL.Program rings = scene.gl.find("u_side");
            List<StandInGL.Draw> rocks = scene.gl.programs().stream().filter(p -> !p.deleted && p.uniformNames.contains("u_lightVec"))
                    .flatMap(p -> p.draws.stream()).collect(Collectors.toList());
            if (type <= 4) {
                assertNull(planet.shadowEffect);
                assertEquals(1, rings.draws.size());
                assertEquals(scene.handle("rings/rings" + type + ".png"), rings.draws.get(0).textures[0]);
            } else {
                assertNull(planet.ringsFront);
                assertNotNull(planet.shadowEffect);
                assertTrue(rocks.size() > 0);
                // each belt texture is drawn on its share of the rocks
                for (int texture = 1; texture <= SceneSettings.emitterGroup; texture++) {
                    int handle = scene.handle("asteroid_belt_textures/diffuse/" + texture + ".jpg");
                    assertTrue(rocks.stream().anyMatch(d -> d.textures[0] == handle));
                }
            }
            planet.dispose();
        }
    }
}

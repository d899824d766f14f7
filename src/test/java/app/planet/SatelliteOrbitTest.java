package app.planet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scene.PlanetPresets;
import app.scene.SceneSettings;

/** Job 2: a satellite's position after update follows its orbit speed and distance. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteOrbitTest {
    PlanetScene scene;

    @Before
    public void setUp() {
        scene = new PlanetScene();
        SceneSettings.gyroSpeed = 0.5f;
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    /** The preset's satellite, starting at 90 degrees, 21 away, at speed degrees per step. */
    Satellite satellite(int preset, float speed) {
        PlanetPresets.setAsteroidBelt(preset);
        SceneSettings.sliceCount = 90;
        SceneSettings.starCount = 21;
        SceneSettings.minAltitude = speed;
        scene.load();
        return Satellite.hasModel() ? new ModelSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders)
                : new NightSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders);
    }

    static void assertAt(float degrees, float distance, Vector3 position) {
        assertEquals(distance * MathUtils.cosDeg(degrees), position.x, 1e-3f);
        assertEquals(0, position.y, 1e-3f);
        assertEquals(distance * MathUtils.sinDeg(degrees), position.z, 1e-3f);
    }

    @Test
    public void aMoonMovesBySpeedTimesStepAtItsDistance() {
        Satellite moon = satellite(3, 10);
        assertTrue(moon instanceof NightSatellite);
        assertAt(90, 21, moon.getTransform());
        moon.update(123);
        assertAt(95, 21, moon.getTransform());
        assertEquals(95, moon.getOrbitAngle(), 1e-4f);
        // past a full turn the angle starts again from 0
        SceneSettings.minAltitude = 600;
        moon.update(0);
        assertEquals(0, moon.getOrbitAngle(), 0);
    }

    @Test
    public void aModelMoonTakesItsOrbitAtItsFirstUpdateEvenWithoutSpeed() {
        Satellite rock = satellite(27, 0);
        assertTrue(rock instanceof ModelSatellite);
        assertAt(0, 0, rock.getTransform());
        rock.update(0);
        assertAt(90, 21, rock.getTransform());
    }
}

/*
 * Checks a satellite's orbit through PlanetScene. Each test sets the orbit settings, loads the
 * assets and builds whichever satellite class the loaded assets call for. It then updates the
 * satellite and reads its position or its recorded draw. Positions lie in the x-z plane at the
 * orbit distance, and each update adds speed times the time step set in setUp to the angle.
 */
package app.planet;

import static org.junit.Assert.assertArrayEquals;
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
import host.StandInGL;

/** Job 2: a satellite's position after update follows its orbit speed and distance; it draws there. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteOrbitTest {
    PlanetScene scene;

    @Before
    public void setUp() {
        scene = new PlanetScene();
        // Each update multiplies the speed by this step, so at speed 10 one update adds 5 degrees.
        SceneSettings.sceneTimeStep = 0.5f;
    }

    @After
    public void tearDown() {
        scene.destroy();
    }

    /** The preset's satellite, starting at 90 degrees, 21 away, at speed degrees per step. */
    Satellite satellite(int preset, float speed) {
        // The orbit settings follow the preset choice, and load brings in the preset's assets
        // before the satellite is built from them.
        PlanetPresets.setSatellite(preset);
        SceneSettings.satelliteStartAngle = 90;
        SceneSettings.satelliteDistance = 21;
        SceneSettings.satelliteOrbitSpeed = speed;
        scene.load();
        // Satellite.hasModel is read after load: preset 3 gives a NightSatellite and preset 27 a
        // ModelSatellite, as the tests assert.
        return Satellite.hasModel() ? new ModelSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders)
                : new NightSatellite(scene.assets, scene.shadowMap, scene.quad, scene.shaders);
    }

    static void assertAt(float degrees, float distance, Vector3 position) {
        // Expected point: x = distance·cos, y = 0, z = distance·sin, so 90 degrees at 21 is (0, 0,
        // 21).
        assertEquals(distance * MathUtils.cosDeg(degrees), position.x, 1e-3f);
        assertEquals(0, position.y, 1e-3f);
        assertEquals(distance * MathUtils.sinDeg(degrees), position.z, 1e-3f);
    }

    /** The satellite drawn as the screen draws it: the draw of the program declaring the uniform. */
    StandInGL.Draw draw(Satellite satellite, String uniform) {
        // Draws are cleared first, so draws.get(0) below is this render's draw and not an earlier
        // one.
        scene.gl.clearDraws();
        // The batch must be begun with the camera before render, and end flushes what render
        // queued.
        scene.batch.begin(scene.camera);
        satellite.render(scene.batch);
        scene.batch.end();
        return scene.gl.find(uniform).draws.get(0);
    }

    @Test
    public void aMoonMovesBySpeedTimesStepAtItsDistance() {
        Satellite moon = satellite(3, 10);
        assertTrue(moon instanceof NightSatellite);
        assertAt(90, 21, moon.getPosition());
        // With speed 10 and step 0.5 the angle goes from 90 to 10 × 0.5 + 90 = 95.
        moon.update(123);
        assertAt(95, 21, moon.getPosition());
        assertEquals(95, moon.getOrbitAngle(), 1e-4f);
        // drawn with its texture, lit along the line from the sun
        StandInGL.Draw drawn = draw(moon, "u_lightVector");
        assertEquals(scene.handle("daytime_textures/moon3.jpg"), drawn.textures[0]);
        Vector3 fromSun = moon.getPosition().sub(SceneSettings.sunPosition);
        // The expected light is the sun-to-moon direction scaled so that z is -1, with y dropped
        // to 0.
        assertArrayEquals(new float[] { fromSun.x / -fromSun.z, 0, -1 }, drawn.uniforms.get("u_lightVector"), 1e-5f);
        // past a full turn the angle starts again from 0
        SceneSettings.satelliteOrbitSpeed = 600;
        // 95 + 600 × 0.5 = 395 passes a full turn, and the test expects 0, not 35: the angle
        // restarts at 0.
        moon.update(0);
        assertEquals(0, moon.getOrbitAngle(), 0);
    }

    @Test
    public void aStillMoonTakesANewDistanceAtItsReload() {
        Satellite moon = satellite(3, 0);
        // Speed is 0, so the only change the reload can bring is the new distance of 30.
        SceneSettings.satelliteDistance = 30;
        moon.reload();
        moon.update(0);
        assertAt(90, 30, moon.getPosition());
    }

    @Test
    public void aModelMoonTakesItsOrbitAtItsFirstUpdateEvenWithoutSpeed() {
        Satellite rock = satellite(27, 0);
        assertTrue(rock instanceof ModelSatellite);
        // Before its first update the model satellite sits at the origin, even with a start angle
        // and a distance set.
        assertAt(0, 0, rock.getPosition());
        rock.update(0);
        assertAt(90, 21, rock.getPosition());
        assertEquals(scene.handle("daytime_textures/moon27.jpg"), draw(rock, "u_lightVec").textures[0]);
    }
}

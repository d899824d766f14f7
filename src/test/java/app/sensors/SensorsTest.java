package app.sensors;

import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.field;
import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.badlogic.gdx.math.Vector3;

import com.jalreno.android.livewallpaper.libgdx.WallpaperRun;

/** The sensor preference: gravity (1) and gyroscope (2) offset the view, other values nothing. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private WallpaperRun run;

    @After
    public void destroy() {
        run.host.destroy();
    }

    private void send(int type, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
                .setValues(new float[] { x, y, z }).setTimestamp(1).build());
    }

    private void settings(String cameraMode, String sensorMode) {
        prefs("cameraMode", cameraMode, "sensors", sensorMode);
        run.host.resize(480, 800);
        run.load();
    }

    @Test
    public void gravityAndGyroscopeOffsetTheViewAndOtherValuesNothing() {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        prefs("sensors", "1");
        run = new WallpaperRun(480, 800);
        run.load();

        // gravity: the change of tilt in degrees since the last event, times 1.25 (upright, the
        // sideways change is dropped)
        send(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        float[] offset = run.game.getSensorOffset();
        assertEquals(0, offset[0], 0f);
        assertEquals(1.25f * 87.08f, offset[1], 0.2f);
        run.host.frame();
        assertTrue(run.offView(Vector3.Zero) > 10);
        // no change since: the view eases back to the planet
        send(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        run.host.frames(400);
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // gyroscope: the rates with the first two axes swapped
        Object gravity = field(run.game, "sensorSource");
        settings("5", "2");
        assertFalse(shadowOf(sensors).hasListener((GravitySensorListener) gravity));
        send(Sensor.TYPE_GYROSCOPE, 0.1f, 0.2f, 0.3f);
        assertArrayEquals(new float[] { 0.2f, 0.1f }, run.game.getSensorOffset(), 0f);
        run.host.frames(5);
        assertTrue(run.offView(Vector3.Zero) > 1);

        // mode 1 swings the camera around the planet instead of turning the view
        settings("1", "2");
        Vector3 before = run.camera().position.cpy();
        run.host.frames(5);
        assertNotEquals(before, run.camera().position);
        assertEquals(before.len(), run.camera().position.len(), 0.01f);
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // the sweeping camera (7) ignores them (0 and 9 never read them)
        settings("7", "2");
        run.host.frames(5);
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // the static viewpoints (2): a gravity event turns the view; with no change since, it eases
        // back to the preset
        settings("2", "1");
        Vector3 preset = run.camera().direction.cpy();
        send(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        run.host.frame();
        assertTrue(run.camera().direction.dst(preset) > 1);
        send(Sensor.TYPE_GRAVITY, 0, 9.8f, 0.5f);
        run.host.frames(400);
        assertTrue(run.camera().direction.epsilonEquals(preset, 0.001f));

        // any other value: no sensor, no offset
        settings("5", "0");
        assertNull(field(run.game, "sensorSource"));
        assertNull(run.game.getSensorOffset());
    }
}

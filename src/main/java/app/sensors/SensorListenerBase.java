/*
 * Shared lifecycle for sensor listeners. Subclass constructors set the manager, sensor and values
 * array. start and stop register or unregister this listener only when a sensor was found.
 */
package app.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;
import app.scene.ExoplanetScreen;

/**
 * Sensor Base Listener
 */

public abstract class SensorListenerBase implements SensorEventListener {
    protected SensorManager sensorManager;
    protected Sensor sensor;
    protected float[] values;

    public float[] getValues() {
        // Returns the live array, so callers see each later update without calling again.
        return values;
    }

    public void start() {
        if (sensor != null) {
            // SENSOR_DELAY_FASTEST asks for the highest delivery rate the sensor supports.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            Gdx.app.log(ExoplanetScreen.title, "START SENSOR");
        }
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
            Gdx.app.log(ExoplanetScreen.title, "STOP SENSOR");
        }
    }

    /**
     * Accuracy changes are ignored; only readings matter here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

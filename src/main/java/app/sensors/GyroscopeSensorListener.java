/*
 * Reads the device gyroscope and copies the three axis readings of each gyroscope event into the
 * inherited values array, which getValues exposes. Registration is handled by the base class's
 * start and stop.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;

/**
 * Motion listener
 * Gyroscope motion sensor
 */

public class GyroscopeSensorListener extends SensorListenerBase {

    public GyroscopeSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a gyroscope; the base class then skips
        // registering.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // sensor status msg
        if (sensor == null)
            Gdx.app.log(" Sensor", "Gyroscope sensor has not been found!");
        else
            Gdx.app.log(" Sensor", "Gyroscope sensor has been found!");

        // One slot per axis, matching the three readings copied from each event.
        values = new float[3];
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events of any other sensor type leave values unchanged.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // The readings are copied element by element, so the array returned by getValues stays
            // the same instance.
            values[0] = event.values[0];
            values[1] = event.values[1];
            values[2] = event.values[2];
        }
    }
}

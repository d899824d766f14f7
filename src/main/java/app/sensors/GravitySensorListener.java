package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.badlogic.gdx.Gdx;

/**
 * Motion listener.
 * Gravity sensor
 */

public class GravitySensorListener extends SensorListenerBase {
    static float lowPassAlpha = 0.8f; // constant for low pass filter
    float gravityX, gravityY, gravityZ; // gravity components
    float angleX, angleY; // deviation x-y
    float deltaX, deltaY; // for screen
    protected float[] lastAngles;

    /**
     * values hold the change in tilt, in degrees, since the previous event, not absolute angles.
     */
    public GravitySensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        values = new float[2];
        lastAngles = new float[2];

// sensor status msg
        if (sensor == null)
            Gdx.app.log("Sensor", "GRAVITY Sensor has not been found!");
        else
            Gdx.app.log("Sensor", "GRAVITY Sensor has been found!");
    }

    /**
     * Update device orientation
     */
    private void updateOrientation() {

// normalize the direction vector
        double length = Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
        // A zero-length vector is left unnormalized to avoid dividing by zero.
        if (length != 0.0) {
            gravityX = (float) (gravityX / length);
            gravityY = (float) (gravityY / length);
            gravityZ = (float) (gravityZ / length);
        }
// opposite to the angle of rotation
        if (gravityZ != 0.0)
            angleX = (float) (Math.atan2(gravityX, gravityZ) * 180 / Math.PI);
// direction vector
        float lengthXZ = (float) Math.sqrt(gravityX * gravityX + gravityZ * gravityZ);
        // Uses the X-Z length as the atan2 base. With gravity (0, 1, 0) that length is 0, so
        // angleY stays 0 instead of 90.
        angleY = lengthXZ;
        if (angleY != 0.0)
            angleY = (float) (Math.atan2(gravityY, angleY) * 180 / Math.PI);
// rotation
        deltaX = angleX - lastAngles[0];
        // Deltas compare with the previous event's angles, which the end of this method stores.
        deltaY = angleY - lastAngles[1];
// non & vertical
        if (gravityY > .99)
            deltaX = 0.0f;
        // A delta past ±180 counts as atan2 wrapping and is zeroed: 179 to -179 gives -358, which
        // becomes 0.
        if (deltaX > 180)
            deltaX = 0.0f; // limit
        if (deltaX < -180)
            deltaX = 0.0f; // limit
        if (deltaY > 180)
            deltaY = 0.0f; // limit
        if (deltaY < -180)
            deltaY = 0.0f; // limit
// orientation
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            // In landscape the screen axes are swapped relative to the device axes, so the deltas
            // trade places.
            float change = deltaY;
            deltaY = deltaX;
            deltaX = change;
        }
// reset
        lastAngles[0] = angleX;
        // lastAngles keeps the unswapped angles so the next deltas compare like with like.
        lastAngles[1] = angleY;
        values[0] = deltaX;
        values[1] = deltaY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from any other sensor type are ignored.
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
// low pass filter
            gravityX = lowPassAlpha * event.values[0] + (1.0f - lowPassAlpha) * gravityX;
            gravityY = lowPassAlpha * event.values[1] + (1.0f - lowPassAlpha) * gravityY;
            gravityZ = lowPassAlpha * event.values[2] + (1.0f - lowPassAlpha) * gravityZ;
// update orientation
            updateOrientation();
        }
    }

}

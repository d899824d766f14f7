package app.camera;

import aurelienribon.tweenengine.TweenAccessor;
import com.badlogic.gdx.graphics.Camera;

/**
 * Lets the tween engine move a camera. Type 5 is position and direction (6 values), type 6 is
 * position, up and direction (9 values). The tweening camera's owner calls update() itself.
 */
public class CameraAccessor implements TweenAccessor<Camera> {
    @Override
    public int getValues(Camera camera, int tweenType, float[] values) {
        values[0] = camera.position.x;
        values[1] = camera.position.y;
        values[2] = camera.position.z;
        if (tweenType == 6) {
            values[3] = camera.up.x;
            values[4] = camera.up.y;
            values[5] = camera.up.z;
            values[6] = camera.direction.x;
            values[7] = camera.direction.y;
            values[8] = camera.direction.z;
            return 9;
        }
        values[3] = camera.direction.x;
        values[4] = camera.direction.y;
        values[5] = camera.direction.z;
        return 6;
    }

    @Override
    public void setValues(Camera camera, int tweenType, float[] values) {
        camera.position.set(values[0], values[1], values[2]);
        if (tweenType == 6) {
            camera.up.set(values[3], values[4], values[5]);
            camera.direction.set(values[6], values[7], values[8]);
        } else {
            camera.direction.set(values[3], values[4], values[5]);
        }
    }
}

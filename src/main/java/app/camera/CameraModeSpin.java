package app.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/**
 * Camera mode 6, a free camera: a drag turns the camera around the planet in any direction, over
 * the poles too, and a flick keeps it spinning until it slows down (5% per frame). The sensors
 * turn the view a little.
 */
public class CameraModeSpin extends CameraModeDefault {
    /** Degrees per frame around the view's up and side axes. */
    private float spinX, spinY;
    private final Vector3 side = new Vector3();

    public CameraModeSpin(Camera scene) {
        super(scene);
    }

    @Override
    protected void move() {
        side.set(position).crs(up).nor();
        position.rotate(up, -spinX).rotate(side, -spinY);
        up.rotate(side, -spinY);
        spinX *= 0.95f;
        spinY *= 0.95f;
    }

    @Override
    protected void drag(int dx, int dy) {
        spinX = dx * 0.25f;
        spinY = dy * 0.25f;
    }
}

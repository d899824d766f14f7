package app.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/**
 * Camera mode 6, a free camera: a drag turns the camera around the planet in any direction, over
 * the poles too. The sensors turn the view a little.
 */
public class CameraModeFree extends CameraModeDefault {
    private final Vector3 side = new Vector3();

    public CameraModeFree(Camera camera) {
        super(camera);
    }

    /**
     * Sideways around the view's up, upwards or downwards around its side, a quarter degree a pixel;
     * a drag downwards raises the camera, as in mode 5.
     */
    @Override
    protected void drag(int dx, int dy) {
        side.set(up).crs(position).nor();
        position.rotate(up, -dx * 0.25f).rotate(side, -dy * 0.25f);
        up.rotate(side, -dy * 0.25f);
    }
}

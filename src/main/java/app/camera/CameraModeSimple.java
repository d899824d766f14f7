package app.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Camera mode 1, a simple camera: a still view of the planet, but the sensor offsets swing the
 * camera around the planet (by swing degrees per degree of tilt) instead of turning the view, and
 * it drifts back to its place when they stop.
 */
public class CameraModeSimple extends CameraModeDefault {
    private final float swing;
    private final Vector3 home = new Vector3();
    private final Vector3 side = new Vector3();

    public CameraModeSimple(Camera camera, float swing) {
        super(camera);
        this.swing = swing;
        home.set(position);
    }

    @Override
    public void update() {
        readSensors();
        side.set(home).crs(Vector3.Y).nor();
        position.set(home).rotate(side, MathUtils.clamp(swing * tiltY, -60, 60)).rotate(Vector3.Y, -swing * tiltX);
        lookAtPlanet();
        camera.update();
    }
}

package app.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Camera mode 5 (the default), an orbital camera: it circles the planet by itself at a steady
 * pace; a sideways drag turns it along the orbit and an upward or downward drag raises or lowers
 * it (up to 60 degrees). The sensors turn the view a little.
 */
public class CameraModeOrbital extends CameraModeDefault {
    /** Degrees along the orbit, around the planet's axis, and above its equator. */
    protected float angle = 90, elevation = 5;
    protected float distance;
    /** Degrees along the orbit per frame. */
    protected float speed = 0.1f;

    public CameraModeOrbital(Camera camera) {
        super(camera);
        distance = position.len();
    }

    @Override
    protected void move() {
        angle = (angle + speed) % 360;
        position.set(MathUtils.cosDeg(elevation) * MathUtils.cosDeg(angle), MathUtils.sinDeg(elevation), MathUtils.cosDeg(elevation) * MathUtils.sinDeg(angle)).scl(distance);
    }

    @Override
    protected void drag(int dx, int dy) {
        angle = (angle + dx * 0.25f) % 360;
        elevation = MathUtils.clamp(elevation + dy * 0.25f, -60, 60);
    }
}

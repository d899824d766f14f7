package app.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Camera mode 7, which moves by itself: shots of 600 frames, each a slow straight sweep past the
 * planet while looking at it, fading in from black at the start and out at the end; then the next
 * of four shots. Touch (but the triple tap) and the sensors do not steer it.
 */
public class CameraModeSweep extends CameraModeDefault {
    private static final float[][] SHOTS = {
            {-30, 8, 40, 30, 4, 40},
            {40, -10, 20, 30, 12, -30},
            {-20, 25, -35, -45, 0, 15},
            {10, -4, 55, -10, 6, 30}};
    private int shot;
    /** 0 to 1 through the current shot. */
    private float time;
    private final Vector3 from = new Vector3(), to = new Vector3();
    /** A landscape screen sees wider, so its shots come closer. */
    private final float scale;

    public CameraModeSweep(Camera camera) {
        super(camera);
        useSensors = false;
        scale = position.z / 45;
    }

    @Override
    protected void move() {
        time += 1 / 600f;
        if (time >= 1) {
            time = 0;
            shot = (shot + 1) % SHOTS.length;
        }
        float[] s = SHOTS[shot];
        from.set(s[0], s[1], s[2]).scl(scale);
        to.set(s[3], s[4], s[5]).scl(scale);
        position.set(from).lerp(to, time);
    }

    /** Black for the first and last 5% of a shot, fading in and out. */
    @Override
    public float getOverlayAlpha() {
        return MathUtils.clamp(Math.max(1 - time / 0.05f, (time - 0.95f) / 0.05f), 0, 1);
    }
}

package app.camera;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Camera modes 3 and 4, the customizable cameras: a double tap switches between lock, move and
 * rotate (and says so: texts 10, 11, 12). Locked, drags do nothing; in move, a sideways drag
 * takes the camera around the planet and an upward or downward drag brings it nearer or farther;
 * in rotate, a drag turns the view. Each of the two modes remembers its own view and state in the
 * preferences. The sensors turn the view a little.
 */
public class CameraModeCustomizable extends CameraModeOrbital {
    private static final int LOCK = 0, MOVE = 1, ROTATE = 2;
    private final Preferences preferences;
    private final String key;
    private int state;

    public CameraModeCustomizable(Camera camera, boolean first, Preferences preferences) {
        super(camera);
        this.preferences = preferences;
        key = first ? "track_camera_3_" : "track_camera_4_";
        speed = 0;
        state = preferences.getInteger(key + "state", LOCK);
        angle = preferences.getFloat(key + "angle", angle);
        distance = preferences.getFloat(key + "distance", distance);
        turnX = preferences.getFloat(key + "turnX", 0);
        turnY = preferences.getFloat(key + "turnY", 0);
    }

    @Override
    protected void drag(int dx, int dy) {
        if (state == MOVE) {
            angle = (angle + dx * 0.25f) % 360;
            distance = MathUtils.clamp(distance + dy * 0.1f, 20, 120);
        } else if (state == ROTATE) {
            turnX = MathUtils.clamp(turnX - dx * 0.1f, -90, 90);
            turnY = MathUtils.clamp(turnY - dy * 0.1f, -60, 60);
        }
    }

    @Override
    protected void doubleTap() {
        state = (state + 1) % 3;
        host.setStatus(host.getLocalizedText(10 + state));
        save();
    }

    @Override
    protected void dragEnd() {
        save();
    }

    private void save() {
        preferences.putInteger(key + "state", state);
        preferences.putFloat(key + "angle", angle);
        preferences.putFloat(key + "distance", distance);
        preferences.putFloat(key + "turnX", turnX);
        preferences.putFloat(key + "turnY", turnY);
        preferences.flush();
    }
}

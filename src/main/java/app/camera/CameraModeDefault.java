package app.camera;

import app.scene.PlatformHost;
import app.util.ValueMatcher;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * The camera for a mode outside 0-9: a still view of the planet, which the sensor offsets turn a
 * little and which eases back when they stop. The drag-driven modes build on it: a drag moves the
 * view, a tap does not, and a triple tap opens the settings screen when quick settings access is
 * on.
 */
public class CameraModeDefault implements CameraController {
    protected Camera camera;
    protected PlatformHost host;
    /** Where the camera stands; it looks at the planet (the origin) from there. */
    protected final Vector3 position = new Vector3();
    protected final Vector3 up = new Vector3(Vector3.Y);
    /** The sensors' turn of the view in degrees, around up and around the camera's side. */
    protected float tiltX, tiltY;
    /** The view's own turn in degrees (the customizable camera's), added to the tilt. */
    protected float turnX, turnY;
    protected boolean useSensors = true;
    private final Vector3 side = new Vector3();

    private int tapCount;
    private long lastTapTime;
    private long tapTimeout = 300000000L;
    private int downX, downY, lastX, lastY;
    private boolean dragging;

    public CameraModeDefault(Camera camera) {
        this.camera = camera;
        position.set(0, 4, ValueMatcher.isPortrait() ? 45 : 28);
    }

    @Override
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void update() {
        move();
        readSensors();
        lookAtPlanet();
        turnByTilt();
        camera.update();
    }

    /** The mode's own motion, once per frame before the camera is placed. */
    protected void move() {
    }

    /** A drag of pointer 0 by dx, dy pixels since the last event. */
    protected void drag(int dx, int dy) {
    }

    /** The second tap of pointer 0 within 0.3 s of the first. */
    protected void doubleTap() {
    }

    /** The end of a drag. */
    protected void dragEnd() {
    }

    /**
     * Each frame adds the offsets (scaled by 1.25, as the static camera does) and pulls the tilt
     * back by 2.5%, so a steady offset holds the view turned and none lets it return.
     */
    protected void readSensors() {
        float[] offset = useSensors && host != null ? host.getSensorOffset() : null;
        if (offset != null) {
            tiltX += offset[0] * 1.25f;
            tiltY += offset[1] * 1.25f;
        }
        tiltX *= 0.975f;
        tiltY *= 0.975f;
    }

    protected void lookAtPlanet() {
        camera.position.set(position);
        camera.up.set(up);
        camera.lookAt(0, 0, 0);
    }

    protected void turnByTilt() {
        camera.direction.rotate(camera.up, tiltX + turnX);
        side.set(camera.direction).crs(camera.up).nor();
        camera.direction.rotate(side, tiltY + turnY);
    }

    @Override
    public void setHost(PlatformHost host) {
        this.host = host;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            downX = lastX = screenX;
            downY = lastY = screenY;
            dragging = false;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // A finger that strays less than 10 px still taps.
        if (pointer == 0 && (dragging || Math.abs(screenX - downX) + Math.abs(screenY - downY) >= 10)) {
            dragging = true;
            drag(screenX - lastX, screenY - lastY);
            lastX = screenX;
            lastY = screenY;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (dragging && pointer == 0) {
            dragging = false;
            tapCount = 0;
            dragEnd();
            return false;
        }
        // taps further apart than the timeout start a new count
        if (TimeUtils.nanoTime() - lastTapTime > tapTimeout) {
            tapCount = 0;
        }
        tapCount++;
        lastTapTime = TimeUtils.nanoTime();
        if (tapCount == 2 && pointer == 0) {
            doubleTap();
        }
        if (tapCount == 3 && host.isTripleTapEnabled() && pointer == 0) {
            host.onTripleTap();
        }
        return false;
    }
}

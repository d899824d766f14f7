/*
 * Places the camera at one of eight stored viewpoints and moves it between them. The constructor
 * reads the viewpoint index from preferences and sets the camera directly to that preset. A double
 * tap advances the index, saves it, and tweens the camera to the next preset over one second.
 * While no tween is running, update turns the view by the host's sensor offset and then eases it
 * back toward the direction saved at the last arrival. The tween's completion callback saves the
 * new direction and up vectors and re-enables sensor input. setHost must be called before update
 * or touchUp, because both read host.
 */
package app.camera;

import app.scene.PlatformHost;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenPaths;
import aurelienribon.tweenengine.equations.Linear;

public class StaticCamera implements CameraController {

    Camera camera;
    /**
     * Static, so every instance shares it. Each constructor call overwrites it with the stored
     * preference.
     */
    static int positionIndex = 0;

    String positionKey;
    Preferences preferences;
    Vector3 positionCam;
    Vector3 directionCam;
    Vector3 tempCam;
    private Vector3 savedDirection;
    private Vector3 savedUp;
    PlatformHost host;

    TweenManager timeline;
    private TweenCallback eventHandler;

    private boolean animating;

    private int tapCount;
    private long lastTapTime;
    /**
     * 300000000 nanoseconds is 0.3 seconds between taps.
     */
    private long tapTimeout = 300000000L;

    public StaticCamera(Camera camera, Preferences preferences) {
        this.camera = camera;

        this.preferences = preferences;
        positionKey = "static_camera_num_pos";
        // If the key has never been written, the camera starts at preset 7, the closeup position.
        positionIndex = preferences.getInteger(positionKey, 7);

        positionCam = new Vector3();
        directionCam = new Vector3();
        tempCam = new Vector3();
        // This fills positionCam and directionCam. The next lines copy them into the camera, so
        // the camera does not keep references to the preset vectors.
        applyPositionPreset(positionIndex);
        this.camera.position.set(positionCam);
        this.camera.direction.set(directionCam);
        this.camera.update();

        // Taken after update() so the first rotation eases back toward the preset just applied.
        savedDirection = new Vector3(camera.direction);
        savedUp = new Vector3(camera.up);

        // Allows up to 9 floats per tween. Tweens built from three Vector3 values need all 9.
        Tween.setCombinedAttributesLimit(9);
        // The integer tween types passed to Tween.to on a Camera, such as 5 in moveToPosition, are
        // handled by CameraAccessor.
        Tween.registerAccessor(Camera.class, new CameraAccessor());
        timeline = new TweenManager();
        eventHandler = this::onMessage;

    }

    private boolean isPortrait() {
        // A square screen counts as landscape.
        return Gdx.graphics.getHeight() > Gdx.graphics.getWidth();
    }

    /**
     * The COMPLETE and "1" must match the setCallbackTriggers(TweenCallback.COMPLETE) and setUserData("1")
     * in moveToPosition. Only this path clears animating, so if it never arrives, rotation input
     * stays blocked.
     */
    private void onMessage(int type, BaseTween<?> event) {
        if (type == TweenCallback.COMPLETE) {
            if (event.getUserData().equals("1")) {
                savedDirection.set(camera.direction);
                savedUp.set(camera.up);
                animating = false;
            }
        }
    }

    private void interpolateToSaved(float speed) {
        // Each call closes a fixed fraction of the remaining gap. With speed 0.025, a component
        // that is 1.0 away from its saved value is 0.975 away after one call and about 0.78 away
        // after ten calls.
        camera.direction.lerp(savedDirection, speed);
        camera.up.lerp(savedUp, speed);
    }

    /**
     * Assigns fresh objects to positionCam and directionCam on every call, replacing the ones made in
     * the constructor.
     */
    private void applyPositionPreset(int index) {
        Vector3 positionMoon, positionDescide, positionUranus, positionJupiter,
            positionJupiter2, positionEarth, positionSaturn, positionCloseup,
            targetSaturnIntoRings, targetDescideAfterExitingRings,
            targetUranusMoonsToDescide, targetEarthSouthwestFromEarth,
            targetMoonMarsAndSaturnMoons, targetCloseup, targetJupiter2, targetJupiter;
        // Orientation is checked on every call, so a preset applied after the screen rotates uses
        // the other table.
        if (isPortrait()) {
            positionMoon = new Vector3(-22, 14, -6.7f);
            positionJupiter2 = new Vector3(-27.9f, 19.3f, 21.5f);
            positionDescide = new Vector3(0, 3, 44);
            positionJupiter = new Vector3(25, -15.5f, 9);
            positionUranus = new Vector3(8.5f, 20, -18.7f);
            positionEarth = new Vector3(-2, 3.6f, -44);
            positionSaturn = new Vector3(-10, 7.5f, -29);
            positionCloseup = new Vector3(-62, 17, -8);

            targetDescideAfterExitingRings = new Vector3(0.8f, -0.425f, 0.423f);
            targetSaturnIntoRings = new Vector3(0.7f, -0.482f, -0.526f);
            targetUranusMoonsToDescide = new Vector3(0, 0.07f, -1);
            targetMoonMarsAndSaturnMoons = new Vector3(-0.77f, 0.615f, -0.172f);
            targetEarthSouthwestFromEarth = new Vector3(-0.18f, -0.565f, 0.805f);
            targetCloseup = new Vector3(0.047f, -0.063f, 1);
            targetJupiter2 = new Vector3(0.245f, -0.153f, 0.957f);
            targetJupiter = new Vector3(0.915f, -0.289f, 0.281f);
        } else {
            positionMoon = new Vector3(-12.5f, 9, -7.2f);
            positionJupiter2 = new Vector3(-16.855f, 8.948f, 10.946f);
            positionDescide = new Vector3(-1, 2, 27.5f);
            positionJupiter = new Vector3(15, -12, 6);
            positionUranus = new Vector3(15.85f, 11, -0.5f);
            positionEarth = new Vector3(0, -2, -25);
            positionSaturn = new Vector3(-11.47f, 2.6f, -17);
            positionCloseup = new Vector3(-30, 5, -9);

            targetDescideAfterExitingRings = new Vector3(0.606f, -0.358f, 0.710f);
            targetSaturnIntoRings = new Vector3(0.766f, -0.406f, -0.497f);
            targetUranusMoonsToDescide = new Vector3(0.026f, -0.1f, -0.999f);
            targetMoonMarsAndSaturnMoons = new Vector3(-0.784f, 0.509f, -0.355f);
            targetEarthSouthwestFromEarth = new Vector3(-0.868f, -0.472f, 0.149f);
            targetCloseup = new Vector3(0, 0.1f, 1);
            targetJupiter2 = new Vector3(0.412f, 1.720991e-05f, 0.911f);
            targetJupiter = new Vector3(0.761f, -0.094f, 0.641f);
        }

        switch (index) {
            // An out-of-range index, such as a stored -1 or 9, falls through to case 0 and uses
            // the moon preset.
            default:
            case 0:
                positionCam = positionMoon;
                directionCam = targetDescideAfterExitingRings;
                break;
            case 1:
                positionCam = positionJupiter2;
                directionCam = targetSaturnIntoRings;
                break;
            case 2:
                positionCam = positionDescide;
                directionCam = targetUranusMoonsToDescide;
                break;
            case 3:
                positionCam = positionJupiter;
                directionCam = targetMoonMarsAndSaturnMoons;
                break;
            case 4:
                positionCam = positionUranus;
                directionCam = targetEarthSouthwestFromEarth;
                break;
            case 5:
                positionCam = positionEarth;
                directionCam = targetCloseup;
                break;
            case 6:
                positionCam = positionSaturn;
                directionCam = targetJupiter2;
                break;
            case 7:
                positionCam = positionCloseup;
                directionCam = targetJupiter;
                break;
        }
    }

    private void moveToPosition(int index) {
        // Set before the tween starts, so update skips sensor rotation from this frame until
        // onMessage sees completion.
        animating = true;

        applyPositionPreset(index);
        // A double tap during a move drops the running tween. The new tween starts from wherever
        // the camera is at that moment.
        timeline.killAll();
        // Duration 1.0 at update's fixed step of 0.025 takes 40 update calls to finish.
        Tween.to(camera, 5, 1.0f)
            .target(tweenValues(positionCam, directionCam))
            .ease(Linear.INOUT)
            .path(TweenPaths.linear)
            .setUserData("1")
            .setCallback(eventHandler)
            .setCallbackTriggers(TweenCallback.COMPLETE)
            .start(timeline);
    }

    @Override
    public void setCamera(Camera camera) {
        this.camera = camera;
        // The new camera is placed at the current preset even if a tween had not yet reached it.
        camera.direction.set(directionCam);
        camera.position.set(positionCam);
        camera.update();
    }

    @Override
    public void update() {
        // getSensorOffset is called twice. Sensor input is ignored for the whole of a preset move.
        if (host.getSensorOffset() != null && !animating) {
            float[] offset = host.getSensorOffset();
            // Offset components are scaled by 1.25 and passed as degrees. An offset of 2 turns the
            // view by 2.5 degrees.
            float yaw = offset[0] * 1.25f;
            float pitch = offset[1] * 1.25f;

            // Yaw turns around the up vector. Pitch turns around direction × up, which is rebuilt
            // after the yaw so it matches the new heading.
            camera.direction.rotate(camera.up, yaw);
            // normalized direction cross up, used as the second rotation axis
            tempCam.set(camera.direction).crs(camera.up).nor();
            camera.direction.rotate(tempCam, pitch);
            // Pulls the view 2.5% back toward the saved direction, so the view drifts back when
            // the device is held still.
            interpolateToSaved(0.025f);
        }

        camera.update();
        // The timeline advances by a fixed 0.025 per call, whatever time has actually passed
        // between frames.
        timeline.update(0.025f);
    }

    @Override
    public void setHost(PlatformHost host) {
        this.host = host;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // taps further apart than the timeout start a new count
        if (TimeUtils.nanoTime() - lastTapTime > tapTimeout) {
            tapCount = 0;
        }
        tapCount++;
        lastTapTime = TimeUtils.nanoTime();
        // a double tap moves on to the next stored position
        if (tapCount == 2 && pointer == 0) {
            // Cycles through presets 0 to 7, wrapping from 7 back to 0.
            if (++positionIndex > 7) {
                positionIndex = 0;
            }
            // Flushed right away so that the next constructor call resumes at this preset.
            preferences.putInteger(positionKey, positionIndex);
            preferences.flush();
            moveToPosition(positionIndex);
        }
        if (tapCount == 3 && host.isTripleTapEnabled() && pointer == 0) {
            host.onTripleTap();
        }
        return false;
    }

}

/*
 * Flies a private camera through a fixed eleven-stage tour and copies its state into the scene
 * camera on every update. The constructor places the private camera, looks at the origin, and
 * builds the first tour. When the sequence completes, the callback rebuilds it starting from the
 * camera's current position. That position is also where stage 11 ends, so the tour repeats from
 * the same place. Each update advances the tween manager by a fixed 0.05. setCamera only changes
 * which camera receives the copy.
 */
package app.camera;

import app.scene.PlatformHost;
import app.util.ValueMatcher;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.TweenPaths;
import aurelienribon.tweenengine.equations.Sine;

public class TourCamera implements CameraController {

    private int tapCount;
    private long lastTapTime;
    /**
     * 300000000 nanoseconds is 0.3 seconds between taps.
     */
    private long tapTimeout = 300000000L;
    Camera camera;
    float speed;
    TweenManager timeline;
    TweenCallback eventHandler;
    /**
     * This camera is written by update and never read from. The tour moves only the private
     * camera.
     */
    Camera sceneCamera;
    PlatformHost host;

    public TourCamera(Camera sceneCamera) {
        this.sceneCamera = sceneCamera;
        camera = new PerspectiveCamera();

        // The start point depends on ValueMatcher.isPortrait() at construction time. buildTimeline
        // checks it again on every rebuild.
        if (ValueMatcher.isPortrait()) {
            camera.position.set(-52, 27, 20);
        } else {
            camera.position.set(-55, 22, 24);
        }

        // Gives the private camera its first direction, toward the origin, before any stage runs.
        camera.lookAt(0, 0, 0);
        camera.update();

        Vector3 v = new Vector3();

        // Scales every stage duration. With 0.25, a normal stage lasts 7.5 and stage 7 lasts 15,
        // so one loop lasts 10 × 7.5 + 15 = 90. At 0.05 per update, that is 1800 update calls.
        speed = 0.25f;

        // Stage 3 packs three Vector3 values, which is 9 floats, so the limit must be at least 9.
        Tween.setCombinedAttributesLimit(9);
        Tween.registerAccessor(Camera.class, new CameraAccessor());
        timeline = new TweenManager();
        eventHandler = this::onMessage;

        buildTimeline(speed);
    }

    /**
     * The COMPLETE and "1" tested here must match the setCallbackTriggers(TweenCallback.COMPLETE) and
     * setUserData("1") set at the end of buildTimeline; if either side changes alone, the tour is
     * never rebuilt.
     */
    private void onMessage(int type, BaseTween<?> event) {
        if (type == TweenCallback.COMPLETE) {
            if (event.getUserData().equals("1")) {
                // Rebuilds with the field speed, not a new value, so every loop has the same
                // timing.
                buildTimeline(speed);
            }
        }
    }

    /**
     * Every Vector3 is created fresh on each call. Stages never share mutable vectors, apart from
     * the library's Vector3.Y.
     */
    private void buildTimeline(float speed) {
        // the tour ends where the camera currently is
        Vector3 start = new Vector3(camera.position);
        // Each stage pairs a point with a vector close to unit length; direction11, for example, has
        // length sqrt(0.9025 + 0.063 + 0.0346), about 1.0.
        Vector3 position1, position2, position3, position4, position5, position6, position7a, position7b,
            position7, position8, position9, position10, direction11, direction1, direction2, direction3, direction4, direction5,
            direction6, direction7a, direction7b, direction7, direction8, direction9, direction10;

        // Orientation is checked again on each rebuild, so a loop started after a rotation uses
        // the other waypoint table.
        if (ValueMatcher.isPortrait()) {
            position1 = new Vector3(-32, 12, 20);
            position2 = new Vector3(0, 4, 42);
            position3 = new Vector3(25, -9, -7);
            position4 = new Vector3(20, 11.5f, -13.4f);

            position5 = new Vector3(17.5f, 7, -24);
            position6 = new Vector3(10.8f, 7.27f, -30.7f);

            position7a = new Vector3(0, 3, -42);
            position7b = new Vector3(-8.3f, -9.58f, -26.3f);

            position7 = new Vector3(-30, -17, -7.8f);
            position8 = new Vector3(-30, 9.75f, -2.25f);

            position9 = new Vector3(-15.4f, 29.7f, 7.34f);
            position10 = new Vector3(-22, 22, 58);

            direction11 = new Vector3(0.95f, -0.251f, -0.186f);
            direction1 = new Vector3(0.813f, -0.269f, -0.516f);

            direction2 = new Vector3(0, -0.1f, -1);
            direction3 = new Vector3(-0.84f, 0.355f, 0.411f);

            direction4 = new Vector3(-0.643f, -0.342f, 0.685f);
            direction5 = new Vector3(-0.318f, -0.18f, 0.930f);

            direction6 = new Vector3(-0.138f, -0.194f, 0.97f);

            direction7a = new Vector3(0, -0.1f, 1);
            direction7b = new Vector3(0.205f, 0.342f, 0.917f);

            direction7 = new Vector3(0.802f, 0.53f, 0.275f);
            direction8 = new Vector3(0.95f, -0.3f, 0.075f);

            direction9 = new Vector3(0.49f, -0.83f, -0.26f);
            direction10 = new Vector3(0.333f, -0.33f, -0.88f);
        } else {
            position1 = new Vector3(-13.6f, 7.5f, 12.7f);
            position2 = new Vector3(0, 2, 22);
            position3 = new Vector3(16, -9, 8);
            position4 = new Vector3(12, 13.5f, 5);

            position5 = new Vector3(17, 7.75f, -1.7f);
            position6 = new Vector3(22.7f, 7.7f, -15);

            position7a = new Vector3(11, 5, -23);
            position7b = new Vector3(0, 3, -27);

            position7 = new Vector3(-9.25f, -7, -16.5f);
            position8 = new Vector3(-19.7f, -7.7f, 6);

            position9 = new Vector3(-8, 20, 3.5f);
            position10 = new Vector3(-16, 26, 39);

            direction11 = new Vector3(0.87f, -0.279f, -0.407f);
            direction1 = new Vector3(0.723f, -0.309f, -0.617f);

            direction2 = new Vector3(0, -0.1f, -1);
            direction3 = new Vector3(-0.87f, 0.368f, -0.327f);

            direction4 = new Vector3(-0.74f, -0.63f, -0.23f);
            direction5 = new Vector3(-0.646f, -0.259f, 0.717f);

            direction6 = new Vector3(-0.615f, -0.319f, 0.72f);

            direction7a = new Vector3(-0.428f, -0.187f, 0.88f);
            direction7b = new Vector3(0, -0.1f, 1);

            direction7 = new Vector3(0.55f, 0.28f, 0.79f);
            direction8 = new Vector3(0.895f, 0.358f, -0.265f);

            direction9 = new Vector3(0.37f, -0.913f, -0.16f);
            direction10 = new Vector3(0.32f, -0.527f, -0.787f);
        }

        // Clears anything left in the manager so that only the new sequence drives the camera.
        timeline.killAll();
        // Allows up to 14 waypoints per tween. Stage 7 uses two.
        Tween.setWaypointsLimit(14);

        // Stages use Sine.OUT easing, so each one moves fast at first and slows into its target.
        Tween stage1 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position1, direction1))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage2 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position2, direction2))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        // The only stage given three vectors, with the shared Vector3.Y in the middle.
        Tween stage3 =
            Tween.to(camera, 6, 30 * speed)
                .target(tweenValues(position3, Vector3.Y, direction3))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage4 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position4, direction4))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage5 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position5, direction5))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage6 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position6, direction6))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        // The longest stage, given two waypoints before its target.
        Tween stage7 =
            Tween.to(camera, 5, 60 * speed)
                .waypoint(tweenValues(position7a, direction7a))
                .waypoint(tweenValues(position7b, direction7b))
                .target(tweenValues(position7, direction7))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage8 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position8, direction8))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage9 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position9, direction9))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage10 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(position10, direction10))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);
        Tween stage11 =
            Tween.to(camera, 5, 30 * speed)
                .target(tweenValues(start, direction11))
                .ease(Sine.OUT)
                .path(TweenPaths.linear);

        // A sequence runs the stages one after another in push order. Each stage starts from where
        // the previous one left the camera.
        Timeline.createSequence()
            .beginSequence()
            .push(stage1)
            .push(stage2)
            .push(stage3)
            .push(stage4)
            .push(stage5)
            .push(stage6)
            .push(stage7)
            .push(stage8)
            .push(stage9)
            .push(stage10)
            .push(stage11)
            .end()
            .setUserData("1")
            .setCallback(eventHandler)
            .setCallbackTriggers(TweenCallback.COMPLETE)
            .start(timeline);
    }

    @Override
    public void setCamera(Camera camera) {
        // The new camera receives position, direction and up on the next update call.
        sceneCamera = camera;
    }

    @Override
    public void update() {
        // Direction and up are copied along with position, so the scene camera matches the private
        // camera's full orientation.
        sceneCamera.position.set(camera.position);
        sceneCamera.direction.set(camera.direction);
        sceneCamera.up.set(camera.up);
        sceneCamera.update();

        // Advances the tour by a fixed 0.05 per call, whatever time has actually passed between
        // frames.
        timeline.update(0.050f);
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
        // tapCount keeps rising past 3, so only the third tap of a burst fires, and only for
        // pointer 0. host is first read here, so it must be set before a third tap arrives.
        if (tapCount == 3 && host.isTripleTapEnabled() && pointer == 0) {
            host.onTripleTap();
        }
        return false;
    }

}

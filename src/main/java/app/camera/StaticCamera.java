package app.camera;

import app.scene.PlatformHost;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

import g1.i_2;

public class StaticCamera implements CameraController {

    p0.a_2 scene;
    /**
     * Static, so the index is shared by all instances; each constructor overwrites it from
     * preferences.
     */
    static int positionIndex = 0;

    String positionKey;
    Preferences preferences;
    i_2 positionCam;
    i_2 targetCam;
    i_2 tempCam;
    private i_2 savedCamPosition;
    private i_2 savedCamTarget;
    PlatformHost tapListener;

    i0.h_2 timeline;
    private i0.f_2 eventHandler;

    private boolean animating;

    private int tapCount;
    private long lastTapTime;
    /**
     * 300000000 ns is 0.3 s between taps.
     */
    private long tapTimeout = 300000000L;

    public StaticCamera(p0.a_2 scene, Preferences preferences) {
        this.scene = scene;

        this.preferences = preferences;
        positionKey = "static_camera_num_pos";
        // With no stored value, index 7 is used, giving the positionCloseup preset.
        positionIndex = preferences.getInteger(positionKey, 7);

        positionCam = new i_2();
        targetCam = new i_2();
        tempCam = new i_2();
        applyPositionPreset(positionIndex);
        this.scene.a.y(positionCam);
        this.scene.b.y(targetCam);
        this.scene.m();

        // Taken after m() so the first rotation eases back toward the preset just applied.
        savedCamPosition = new i_2(scene.b);
        savedCamTarget = new i_2(scene.c);

        i0.d_2.H(9);
        i0.d_2.G(p0.a_2.class, new CameraAccessor());
        timeline = new i0.h_2();
        eventHandler = this::onMessage;

    }

    private boolean isPortrait() {
        return Gdx.graphics.getHeight() > Gdx.graphics.getWidth();
    }

    /**
     * The 8 and "1" must match the t(8) and u("1") in moveToPosition. Only this path clears
     * animating, so if it never arrives, rotation input stays blocked.
     */
    private void onMessage(int type, i0.a_2 event) {
        if (type == 8) {
            if (event.k().equals("1")) {
                savedCamPosition.y(scene.b);
                savedCamTarget.y(scene.c);
                animating = false;
            }
        }
    }

    private void interpolateToSaved(float speed) {
        scene.b.o(savedCamPosition, speed);
        scene.c.o(savedCamTarget, speed);
    }

    /**
     * Assigns fresh objects to positionCam and targetCam on every call, replacing the ones made in
     * the constructor.
     */
    private void applyPositionPreset(int index) {
        i_2 positionMoon, positionDescide, positionUranus, positionJupiter,
            positionJupiter2, positionEarth, positionSaturn, positionCloseup,
            targetSaturnIntoRings, targetDescideAfterExitingRings,
            targetUranusMoonsToDescide, targetEarthSouthwestFromEarth,
            targetMoonMarsAndSaturnMoons, targetCloseup, targetJupiter2, targetJupiter;
        if (isPortrait()) {
            positionMoon = new i_2(-22, 14, -6.7f);
            positionJupiter2 = new i_2(-27.9f, 19.3f, 21.5f);
            positionDescide = new i_2(0, 3, 44);
            positionJupiter = new i_2(25, -15.5f, 9);
            positionUranus = new i_2(8.5f, 20, -18.7f);
            positionEarth = new i_2(-2, 3.6f, -44);
            positionSaturn = new i_2(-10, 7.5f, -29);
            positionCloseup = new i_2(-62, 17, -8);

            targetDescideAfterExitingRings = new i_2(0.8f, -0.425f, 0.423f);
            targetSaturnIntoRings = new i_2(0.7f, -0.482f, -0.526f);
            targetUranusMoonsToDescide = new i_2(0, 0.07f, -1);
            targetMoonMarsAndSaturnMoons = new i_2(-0.77f, 0.615f, -0.172f);
            targetEarthSouthwestFromEarth = new i_2(-0.18f, -0.565f, 0.805f);
            targetCloseup = new i_2(0.047f, -0.063f, 1);
            targetJupiter2 = new i_2(0.245f, -0.153f, 0.957f);
            targetJupiter = new i_2(0.915f, -0.289f, 0.281f);
        } else {
            positionMoon = new i_2(-12.5f, 9, -7.2f);
            positionJupiter2 = new i_2(-16.855f, 8.948f, 10.946f);
            positionDescide = new i_2(-1, 2, 27.5f);
            positionJupiter = new i_2(15, -12, 6);
            positionUranus = new i_2(15.85f, 11, -0.5f);
            positionEarth = new i_2(0, -2, -25);
            positionSaturn = new i_2(-11.47f, 2.6f, -17);
            positionCloseup = new i_2(-30, 5, -9);

            targetDescideAfterExitingRings = new i_2(0.606f, -0.358f, 0.710f);
            targetSaturnIntoRings = new i_2(0.766f, -0.406f, -0.497f);
            targetUranusMoonsToDescide = new i_2(0.026f, -0.1f, -0.999f);
            targetMoonMarsAndSaturnMoons = new i_2(-0.784f, 0.509f, -0.355f);
            targetEarthSouthwestFromEarth = new i_2(-0.868f, -0.472f, 0.149f);
            targetCloseup = new i_2(0, 0.1f, 1);
            targetJupiter2 = new i_2(0.412f, 1.720991e-05f, 0.911f);
            targetJupiter = new i_2(0.761f, -0.094f, 0.641f);
        }

        switch (index) {
            // Because default falls through to case 0, an out-of-range index such as -1 or 9 gives
            // preset 0.
            default:
            case 0:
                positionCam = positionMoon;
                targetCam = targetDescideAfterExitingRings;
                break;
            case 1:
                positionCam = positionJupiter2;
                targetCam = targetSaturnIntoRings;
                break;
            case 2:
                positionCam = positionDescide;
                targetCam = targetUranusMoonsToDescide;
                break;
            case 3:
                positionCam = positionJupiter;
                targetCam = targetMoonMarsAndSaturnMoons;
                break;
            case 4:
                positionCam = positionUranus;
                targetCam = targetEarthSouthwestFromEarth;
                break;
            case 5:
                positionCam = positionEarth;
                targetCam = targetCloseup;
                break;
            case 6:
                positionCam = positionSaturn;
                targetCam = targetJupiter2;
                break;
            case 7:
                positionCam = positionCloseup;
                targetCam = targetJupiter;
                break;
        }
    }

    private void moveToPosition(int index) {
        // Set before the tween is built so update ignores rotation input while the move runs.
        animating = true;

        applyPositionPreset(index);
        timeline.b();
        i0.d_2.O(scene, 5, 1.0f)
            .L(getVector(positionCam, targetCam))
            .D(j0.a_2.a)
            .F(i0.j_2.a)
            .u("1")
            .s(eventHandler)
            .t(8)
            .w(timeline);
    }

    @Override
    public void setCamera(p0.a_2 camera) {
        scene = camera;
        // After the assignment, camera and scene are the same object.
        camera.b.y(targetCam);
        scene.a.y(positionCam);
        scene.m();
    }

    @Override
    public void update() {
        if (tapListener.getRotationDelta() != null && !animating) {
            float[] gVecs = tapListener.getRotationDelta();
            // Rotation input is scaled by 1.25, so a delta of 0.4 turns by 0.5.
            float f0 = gVecs[0] * 1.25f;
            float f1 = gVecs[1] * 1.25f;

            scene.b.t(scene.c, f0);
            // normalized direction minus up, used as the second rotation axis
            tempCam.y(scene.b).d(scene.c).q();
            scene.b.t(tempCam, f1);
            // Each frame with input pulls back toward the snapshot by 0.025.
            interpolateToSaved(0.025f);
        }

        scene.m();
        // At 0.025 per call, the 1.0-long preset move takes 40 update calls.
        timeline.c(0.025f);
    }

    @Override
    public void setTapListener(PlatformHost tapListener) {
        this.tapListener = tapListener;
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
            // Cycles 0 through 7, then wraps from 7 back to 0.
            if (++positionIndex > 7) {
                positionIndex = 0;
            }
            // Saved and flushed before the move starts, so a new instance resumes at this preset.
            preferences.putInteger(positionKey, positionIndex);
            preferences.flush();
            moveToPosition(positionIndex);
        }
        // The second tap of the same burst has already moved to the next preset, so a triple tap
        // also changes position.
        if (tapCount == 3 && tapListener.isTripleTapEnabled() && pointer == 0) {
            tapListener.onTripleTap();
        }
        return false;
    }

}

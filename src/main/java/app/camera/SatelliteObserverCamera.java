package app.camera;

import app.scene.PlatformHost;
import app.scene.SceneSettings;
import app.planet.Satellite;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Camera that keeps the satellite in view.
 */
public class SatelliteObserverCamera implements CameraController {

    private Camera camera;
    private PlatformHost host;
    private float distance;

    private int tapCount;
    private long lastTapTime;
    private long tapTimeout = 300000000L;

    public SatelliteObserverCamera(Camera camera) {
        // Rejects a disabled satellite and a speed of exactly 0.
        if (!SceneSettings.showSatellite || SceneSettings.satelliteOrbitSpeed == 0)
            throw new RuntimeException(
                "The SatelliteObserverCamera requires an enabled moving satellite");

        this.camera = camera;
        camera.position.set(0, 0, 0);
    }

    @Override
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Intentionally empty; the view changes only through followSatellite.
     */
    @Override
    public void update() {
    }

    /**
     * Uses the distance from the last followSatellite call, which is 0 before the first one. With
     * satelliteDistance 20 the ideal is 15.5, and at distance 12 the value 3.5 is passed along with 0
     * and 5. Beyond the ideal distance the result is 0.
     */
    public float getZoomOffset() {
        float ideal = SceneSettings.satelliteDistance / 2 + 5.5f;
        if (distance <= ideal) {
            return MathUtils.clamp(ideal - distance, 0, 5);
        } else {
            return 0;
        }
    }

    public void followSatellite(final Satellite satellite) {
        // A null satellite changes nothing, including the stored distance.
        if (null == satellite) {
            return;
        }

        final Vector3 p = new Vector3(satellite.getPosition());

        // Measured before any reposition below, so after a jump the stored distance stays the old
        // one until the next call.
        distance = camera.position.dst(p);

        camera.lookAt(p);

        // reposition when the satellite is too far away or the camera was never placed
        if (distance > 21 || camera.position.isZero()) {
            Vector3 position = satellite.computeTransform();
            camera.position.set(position);
        }

        camera.update();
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
        if (tapCount == 3 && host.isTripleTapEnabled() && pointer == 0) {
            host.onTripleTap();
        }
        return false;
    }

}

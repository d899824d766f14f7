package app.camera;

import app.planet.Satellite;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Camera mode 8, an orbital camera that follows the satellite: instead of circling at a steady
 * pace it drifts along its orbit towards the satellite's bearing, standing aside of it (140
 * degrees, which a sideways drag changes) so that satellite and planet stay in view: looking at the
 * planet from there, it sees the satellite beside the planet, in portrait and landscape.
 */
public class CameraModeDrift extends CameraModeOrbital {
    private final Vector3 target = new Vector3();
    private float aside = 140;

    public CameraModeDrift(Camera camera) {
        super(camera);
        speed = 0;
    }

    /** Called every frame with the scene's satellite, which is null while there is none. */
    public void followTarget(Satellite satellite) {
        if (satellite == null) {
            return;
        }
        target.set(satellite.getPosition());
        float bearing = MathUtils.atan2(target.z, target.x) * MathUtils.radiansToDegrees + aside;
        // the shorter way round, 2% of the gap per frame
        float gap = ((bearing - angle) % 360 + 540) % 360 - 180;
        angle = (angle + 0.02f * gap + 360) % 360;
    }

    @Override
    protected void drag(int dx, int dy) {
        aside += dx * 0.25f;
        super.drag(0, dy);
    }
}

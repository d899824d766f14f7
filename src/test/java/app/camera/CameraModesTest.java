package app.camera;

import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import app.planet.Satellite;
import app.render.planet.PostProcessingShaders;
import com.jalreno.android.livewallpaper.libgdx.WallpaperRun;

/** Each camera mode, as the wallpaper picks it from the preferences at a size change. */
@RunWith(RobolectricTestRunner.class)
public class CameraModesTest {
    private WallpaperRun run;

    @Before
    public void start() {
        prefs("sensors", "0");
        run = new WallpaperRun(480, 800);
        run.load();
    }

    @After
    public void destroy() {
        run.host.destroy();
    }

    private CameraController mode(String mode) {
        prefs("sensors", "0", "cameraMode", mode);
        run.host.resize(480, 800);
        run.load();
        return run.game.getCameraController();
    }

    private Camera camera() {
        return run.camera();
    }

    @Test
    public void eachModeMovesTheCameraInItsOwnWay() {
        // 0: the tour moves by itself along its tweened stages
        TourCamera tour = (TourCamera) mode("0");
        Vector3 before = camera().position.cpy();
        run.host.frames(20);
        assertNotEquals(before, camera().position);
        // each frame shows where its own tweened camera got to at the frame before
        Vector3 next = tour.camera.position.cpy();
        run.host.frame();
        assertEquals(next, camera().position);

        // 5: circles the planet at 0.1 degrees a frame, at the same height and distance; a
        // sideways drag turns it along the orbit
        CameraModeOrbital orbital = (CameraModeOrbital) mode("5");
        float angle = orbital.angle;
        before = camera().position.cpy();
        run.host.frames(100);
        assertEquals(angle + 10, orbital.angle, 0.01f);
        assertEquals(before.y, camera().position.y, 0.01f);
        assertEquals(before.len(), camera().position.len(), 0.01f);
        run.drag(100, 400, 300, 400);
        run.host.frame();
        assertEquals(angle + 10.1f + 50, orbital.angle, 0.01f);
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // 6: a drag downwards raises it, as in mode 5; a long one upwards turns it around the
        // planet under the pole, to its far side
        mode("6");
        before = camera().position.cpy();
        run.drag(240, 400, 240, 440);
        run.host.frame();
        assertTrue(camera().position.y > before.y);
        before = camera().position.cpy();
        run.drag(240, 700, 240, 100);
        run.host.frame();
        assertTrue(before.z > 0 && camera().position.z < 0);
        assertEquals(before.len(), camera().position.len(), 0.01f);
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // 7: shots that sweep past the planet in a straight line, fading in from black
        mode("7");
        run.host.frame();
        assertTrue(run.game.getCameraController().getOverlayAlpha() > 0.9f);
        Vector3 start = camera().position.cpy();
        run.host.frames(30);
        assertEquals(0f, run.game.getCameraController().getOverlayAlpha(), 0f);
        Vector3 step = camera().position.cpy().sub(start);
        run.host.frames(30);
        assertTrue(step.scl(2).add(start).epsilonEquals(camera().position, 0.01f));
        assertEquals(0, run.offView(Vector3.Zero), 0.1f);

        // 8: drifts along its orbit towards 140 degrees aside of the satellite's bearing, where
        // the satellite is in view beside the planet (the view is 19 degrees to each side)
        CameraModeDrift drift = (CameraModeDrift) mode("8");
        Satellite satellite = (Satellite) WallpaperRun.field(run.game, "satellite");
        run.host.frames(300);
        Vector3 moon = satellite.getPosition();
        float bearing = (float) Math.toDegrees(Math.atan2(moon.z, moon.x)) + 140;
        assertEquals(0, ((drift.angle - bearing) % 360 + 540) % 360 - 180, 3f);
        assertTrue(run.offView(moon) < 19);
    }

    @Test
    public void staticCameraDoubleTapGoesToTheNextViewpointAndRemembersIt() {
        mode("2");
        // no stored viewpoint: the eighth (index 7)
        assertEquals(new Vector3(-62, 17, -8), camera().position);
        run.host.tap(240, 400);
        run.host.tap(240, 400);
        run.host.frames(45);
        assertEquals(new Vector3(-22, 14, -6.7f), camera().position);
        assertEquals(0, Gdx.app.getPreferences(run.game.getName()).getInteger("static_camera_num_pos"));

        mode("5");
        mode("2");
        assertEquals(new Vector3(-22, 14, -6.7f), camera().position);
    }

    @Test
    public void customizableCamerasSwitchLockMoveRotateAndRememberTheirViews() {
        mode("3");
        Vector3 locked = camera().position.cpy();
        run.drag(100, 400, 300, 400);
        run.host.frame();
        assertEquals(locked, camera().position);

        run.host.tap(240, 400);
        run.host.tap(240, 400);
        run.host.frame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Drag to move the camera", ShadowToast.getTextOfLatestToast());
        run.drag(100, 400, 300, 400);
        run.host.frame();
        Vector3 moved = camera().position.cpy();
        assertNotEquals(locked, moved);

        // rotate: the camera stays where it is and turns away from the planet
        run.host.tap(240, 400);
        run.host.tap(240, 400);
        run.host.frame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Drag to rotate the camera", ShadowToast.getTextOfLatestToast());
        run.drag(100, 400, 300, 400);
        run.host.frame();
        assertEquals(moved, camera().position);
        assertEquals(20, run.offView(Vector3.Zero), 0.1f);

        // mode 4 keeps a view of its own; mode 3 comes back to where it was left
        mode("4");
        assertEquals(locked, camera().position);
        mode("3");
        assertEquals(moved, camera().position);
        assertEquals(20, run.offView(Vector3.Zero), 0.1f);
    }

    @Test
    public void observerCameraWatchesTheSatellite() {
        prefs("hyperSpeedBlurMode", true);
        SatelliteObserverCamera observer = (SatelliteObserverCamera) mode("9");
        Satellite satellite = (Satellite) WallpaperRun.field(run.game, "satellite");
        Vector3 before = camera().position.cpy();
        for (int i = 0; i < 50; i++) {
            run.host.frame();
            Vector3 moon = satellite.getPosition();
            assertTrue(camera().position.dst(moon) <= 22);
            // it looks before it moves, so a frame that jumps ahead along the orbit looks from
            // where it was
            if (camera().position.equals(before))
                assertEquals(0, run.offView(moon), 0.5f);
            before.set(camera().position);
        }
        // its zoom offset is the hyper-speed blur's scatter
        float scatter = run.frameOf(((PostProcessingShaders) WallpaperRun.field(run.game, "shaders")).hyperSpeedShader).uniform("u_scatter")[0];
        assertEquals(observer.getZoomOffset(), scatter, 0f);
    }
}

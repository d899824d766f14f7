package host;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import java.lang.reflect.Field;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Stand-in for the Android system and the GL thread around a libGDX live wallpaper, under
 * Robolectric: it creates the service and its engine, hands the engine its surface, shows and hides
 * it, draws frames, passes on taps, home-screen offsets and size changes, and destroys it. Its GL is
 * a {@link StandInGL}. A listener that implements AndroidWallpaperListener asks the engine whether
 * it is a preview, which only a system-attached engine can answer: give such a host an engine that
 * answers it.
 */
public final class WallpaperHost<S extends AndroidLiveWallpaperService> {
    public final ServiceController<S> controller;
    public final S service;
    public final AndroidLiveWallpaperService.AndroidWallpaperEngine engine;
    public final AndroidGraphics graphics;
    public final StandInGL gl = new StandInGL();

    /** The engine is the one the service creates. */
    public WallpaperHost(Class<S> serviceClass, int width, int height) {
        this(serviceClass, s -> (AndroidLiveWallpaperService.AndroidWallpaperEngine) s.onCreateEngine(), width, height);
    }

    /** Starts the service, attaches the engine made by engines, shows it and creates the
     * application at width x height (create, then resize). */
    public WallpaperHost(Class<S> serviceClass, Function<S, ? extends AndroidLiveWallpaperService.AndroidWallpaperEngine> engines,
            int width, int height) {
        controller = Robolectric.buildService(serviceClass).create();
        service = controller.get();
        engine = engines.apply(service);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // the application is initialized here; its GL thread waits for a surface that the host
        // plays instead (engine.onSurfaceChanged would start it, and it needs a real EGL)
        engine.onSurfaceCreated(holder);
        report(true);
        graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
        graphics.setGL20(gl.gl20());
        graphics.onSurfaceCreated(gl.gl10(), null);
        graphics.onSurfaceChanged(gl.gl10(), width, height);
    }

    /** Draws one frame: runnables posted to the GL thread, input events, then render. */
    public void frame() {
        graphics.onDrawFrame(gl.gl10());
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** The surface changes size; the application gets resize on the next frame's thread. */
    public void resize(int width, int height) {
        graphics.onSurfaceChanged(gl.gl10(), width, height);
    }

    /** A finger down and up at (x, y); the application gets them on the next frame. */
    public void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0);
        engine.onTouchEvent(down);
        engine.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The home screen scrolls; the application gets offsetChange on the next frame. */
    public void offsets(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        engine.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
    }

    /** The wallpaper is shown or hidden. Showing it again waits for a frame, so frames are drawn
     * until the engine has resumed. */
    public void setVisible(boolean visible) throws InterruptedException {
        if (!visible) {
            report(false);
            return;
        }
        Thread change = new Thread(() -> report(true));
        change.start();
        while (change.isAlive()) {
            frame();
            change.join(20);
        }
    }

    /** The system ends the wallpaper: the surface goes, then the engine, then the service. */
    public void destroy() {
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        controller.destroy();
    }

    /** What the system's reportVisibility does on a device. */
    private void report(boolean visible) {
        try {
            Field reported = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
            reported.setAccessible(true);
            reported.setBoolean(engine, visible);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        engine.onVisibilityChanged(visible);
    }
}

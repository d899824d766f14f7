package com.jalreno.android.livewallpaper.libgdx;

import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

import app.valralio.wallpaper.ValralioWallpaper;
import host.StandInGL;
import host.WallpaperHost;

/**
 * The wallpaper as the system shows it (the stand-in host, whose engine answers isPreview as a
 * system-attached one does), with preferences stored before it starts; reads the scene's state.
 */
public final class WallpaperRun {
    public final WallpaperHost<WallpaperService> host;
    public final ValralioWallpaper game;

    public WallpaperRun(int width, int height) {
        host = new WallpaperHost<>(WallpaperService.class, s -> s.new LiveWallpaperEngine() {
            @Override
            public boolean isPreview() {
                return false;
            }
        }, width, height);
        game = host.service.game;
    }

    /**
     * Stores preferences, given as name (without the wallpaper's prefix) and value pairs:
     * Boolean, Integer or String values. fps is "0" (no frame-rate cap) unless given.
     */
    public static void prefs(Object... pairs) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        editor.putString(ValralioWallpaper.prefix + "fps", "0");
        for (int i = 0; i < pairs.length; i += 2) {
            String key = ValralioWallpaper.prefix + pairs[i];
            if (pairs[i + 1] instanceof Boolean)
                editor.putBoolean(key, (Boolean) pairs[i + 1]);
            else if (pairs[i + 1] instanceof Integer)
                editor.putInt(key, (Integer) pairs[i + 1]);
            else
                editor.putString(key, (String) pairs[i + 1]);
        }
        editor.commit();
    }

    /** True once the scene is drawn rather than the loading screen. */
    public boolean sceneShown() {
        return field(game, "needsRebuild").equals(false);
    }

    /** Draws frames until the scene is shown (for up to a minute); returns how many. */
    public int load() {
        long end = System.currentTimeMillis() + 60_000;
        for (int frames = 1; System.currentTimeMillis() < end; frames++) {
            host.frame();
            if (sceneShown())
                return frames;
        }
        fail("the assets never finished loading: " + ((scenery.SceneAssetManager) field(game, "assets")).getAssetManager().getDiagnostics());
        return 0;
    }

    /** A finger moved from (x1, y1) to (x2, y2) in ten steps; delivered on the next frame. */
    public void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++)
            touch(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        touch(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void touch(MotionEvent event) {
        host.engine.onTouchEvent(event);
        event.recycle();
    }

    /** Draws one frame and returns what the program drew in it. */
    public StandInGL.Program frameOf(ShaderProgram shader) {
        host.gl.clearDraws();
        host.frame();
        return host.gl.program(shader.getHandle());
    }

    /** True if a shader program that the object (or an object it holds) owns drew since clearDraws. */
    public boolean drew(Object owner) {
        return drew(owner, 3);
    }

    private boolean drew(Object o, int depth) {
        if (o instanceof ShaderProgram)
            return !host.gl.program(((ShaderProgram) o).getHandle()).draws.isEmpty();
        if (o == null || depth == 0 || !o.getClass().getName().matches("^(app|render|lens|orbit|shadow|scenery)\\..*"))
            return false;
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!f.getType().isPrimitive() && !Modifier.isStatic(f.getModifiers()) && drew(field(o, f.getName()), depth - 1))
                    return true;
        return false;
    }

    public Camera camera() {
        return (Camera) field(game, "camera");
    }

    /** The angle in degrees between the view and the way from the camera to the point. */
    public float offView(Vector3 point) {
        Vector3 toPoint = point.cpy().sub(camera().position).nor();
        return (float) Math.toDegrees(Math.acos(Math.min(1, toPoint.dot(camera().direction))));
    }

    /** A field's value, looked up by name in the object's class and its superclasses. */
    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}

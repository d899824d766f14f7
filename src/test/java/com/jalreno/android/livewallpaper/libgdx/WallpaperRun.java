package com.jalreno.android.livewallpaper.libgdx;

import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.graphics.Camera;

import app.valralio.wallpaper.ValralioWallpaper;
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

    /** Draws frames until the scene is shown; returns how many. */
    public int load() {
        for (int frames = 1; frames <= 3000; frames++) {
            host.frame();
            if (sceneShown())
                return frames;
        }
        fail("the assets never finished loading");
        return 0;
    }

    public Camera camera() {
        return (Camera) field(game, "camera");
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

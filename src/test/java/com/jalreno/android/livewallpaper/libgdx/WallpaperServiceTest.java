package com.jalreno.android.livewallpaper.libgdx;

import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.field;
import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import host.StandInGL;
import scenery.SceneAssetManager;

/** The service as the system runs it: loading screen, fade-in, quick settings, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    private WallpaperRun run;

    @After
    public void destroy() {
        if (run != null)
            run.host.destroy();
    }

    private int spriteDraws() {
        SpriteBatch batch = (SpriteBatch) field(run.game, "uiBatch");
        StandInGL.Program sprites = run.host.gl.program(batch.getShader().getHandle());
        return sprites.draws.size();
    }

    @Test
    public void loadingScreenUntilTheAssetsAreLoadedThenTheSceneFadesIn() {
        prefs();
        run = new WallpaperRun(480, 800);
        run.host.frame();
        assertFalse(run.sceneShown());
        // icon, progress bar and "Version 1.0" (the manifest's versionName)
        assertTrue(spriteDraws() > 0);
        assertEquals("1.0", field(run.game, "versionText"));
        assertTrue(run.load() > 1);

        float fade = (Float) field(run.game, "fadeAlpha");
        assertTrue(fade > 0.9f);
        run.host.frames(10);
        assertEquals(fade - 0.2f, (Float) field(run.game, "fadeAlpha"), 0.001f);
        run.host.frames(50);
        assertEquals(0f, (Float) field(run.game, "fadeAlpha"), 0f);
        // the fade leaves the batch's colour as it was, for the text and the next loading screen
        assertEquals(1f, ((SpriteBatch) field(run.game, "uiBatch")).getColor().a, 0f);

        // the next loading screen, turned to landscape: the bar 10 px under the centred 128 px icon
        prefs("planet", "53");
        run.host.resize(800, 480);
        run.host.frame();
        assertFalse(run.sceneShown());
        Object bar = field(run.game, "loadingBar");
        assertEquals(400 - 128, (Float) field(bar, "x"), 0f);
        assertEquals(240 - 64 - 15 - 10, (Float) field(bar, "y"), 0f);
    }

    @Test
    public void tripleTapOpensTheSettingsOnlyWithQuickSettingsAccess() throws InterruptedException {
        prefs("quickPrefAccess", true, "cameraMode", "0");
        run = new WallpaperRun(480, 800);
        // the engines ask for touch events: the system then routes touches to the wallpaper, the
        // home screen's engine made after the picker's preview too
        int flags = (Integer) field(run.host.engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        android.service.wallpaper.WallpaperService.Engine next = run.host.service.onCreateEngine();
        next.onCreate(null);
        assertEquals(0, (Integer) field(next, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        run.load();
        for (int i = 0; i < 3; i++)
            run.host.tap(100, 200);
        run.host.frame();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperSettings.class.getName(), started.getComponent().getClassName());

        prefs("quickPrefAccess", false);
        Thread.sleep(400);
        for (int i = 0; i < 3; i++)
            run.host.tap(100, 200);
        run.host.frame();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pauseStopsTheSensorAndResumeStartsItAgainWithTheFade() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        prefs("sensors", "2");
        // a first wallpaper (the preview, say) ends; the one set after it gets its own sensor and
        // covers its scene with its own black texture
        WallpaperRun first = new WallpaperRun(480, 800);
        first.load();
        first.host.destroy();
        run = new WallpaperRun(480, 800);
        run.load();
        Texture black = ((SceneAssetManager) field(run.game, "assets")).getAssetManager().get("textures/black.png", Texture.class);
        assertSame(black, field(run.game, "blankTexture"));
        run.host.frames(60);
        Object sensor = field(run.game, "sensorSource");
        assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) sensor));

        run.host.setVisible(false);
        assertFalse(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) sensor));
        assertEquals(1f, (Float) field(run.game, "fadeAlpha"), 0f);

        run.host.setVisible(true);
        // after a pause the GL thread reports the surface again
        run.host.resize(480, 800);
        assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) sensor));
        run.host.frames(5);
        assertTrue((Float) field(run.game, "fadeAlpha") > 0.85f);
    }
}

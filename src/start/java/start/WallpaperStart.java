/*
 * Drives a scripted session of the live wallpaper and prints what it observes. run stores the
 * given preferences under the wallpaper's prefix and registers a gravity and a gyroscope sensor.
 * It then echoes each action, performs it, and reports toasts, started activities and the sensor
 * state after it. The host is created lazily, by the first size action or by any action other than
 * set, so sizes and preferences given first shape the surface the system shows. act turns actions
 * into host calls and frames; frame advances the host, tracks loading and prints the camera line;
 * printDraws lists each shader program's draws under a name nameRenderers finds by reflection.
 */
package start;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static com.jalreno.android.livewallpaper.libgdx.WallpaperRun.field;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

import app.planet.Satellite;
import app.scene.ExoplanetScreen;
import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import app.valralio.wallpaper.ValralioWallpaper;
import com.jalreno.android.livewallpaper.libgdx.WallpaperRun;
import com.jalreno.android.livewallpaper.libgdx.WallpaperService;
import host.StandInGL;
import host.WallpaperHost;
import scenery.SceneAssetManager;

/**
 * Runs the live wallpaper as the system does (service, engine, surface, visibility) with the GL
 * thread played on the stand-in GL, and prints what the scene computed. Preferences are given
 * without the wallpaper's key prefix (cameraMode=2). Actions, one per line: size W H (before the
 * first frames, the surface size, 480 800 if none; later, a size change), frames N, load (frames
 * until the scene is shown), tap X Y, doubletap X Y, tripletap X Y, drag X1 Y1 X2 Y2, offset X
 * (the home screen's page offset, 0..1), sensor gravity|gyroscope X Y Z, pause, resume, set KEY
 * VALUE (a preference, in force at the next size change).
 */
public class WallpaperStart implements StartRun.Runner {
    private PrintStream out;
    private WallpaperRun run;
    private WallpaperHost<WallpaperService> host;
    private ValralioWallpaper game;
    /**
     * width and height hold the surface size, 480x800 unless a size action changes it. frame
     * counts frames across the whole run for the printed frame numbers. toasts is how many toasts
     * have already been printed.
     */
    private int width = 480, height = 800, frame, toasts;
    /**
     * loaded is recomputed by every frame. settingsDue starts true so the settings print at the
     * first frame that shows the scene, and it is set again by each size change and resume.
     */
    private boolean loaded, settingsDue = true;
    /**
     * The last printed loading and sensor lines, kept so an unchanged line is not printed again.
     */
    private String lastLoading = "", lastSensorState = "";
    /**
     * Maps a program handle to the field path that reaches it; rebuilt before each listing.
     */
    private final Map<Integer, String> programNames = new LinkedHashMap<>();

    @Override
    public void run(Input input, PrintStream out) throws Exception {
        this.out = out;
        Context context = RuntimeEnvironment.getApplication();
        Input prefs = new Input();
        // Input keys come without the wallpaper's prefix, so each is copied with
        // ValralioWallpaper.prefix prepended before it is stored; cameraMode=2 is stored as the
        // prefixed key with value 2.
        input.prefs.forEach((key, value) -> prefs.prefs.put(ValralioWallpaper.prefix + key, value));
        prefs.storePrefs(context);
        // the device has both motion sensors
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registered before any action, so the wallpaper, created later, can find both sensors
        // through the sensor manager.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        for (String[] action : input.actions) {
            out.println("> " + String.join(" ", action));
            // The first action that needs the wallpaper starts it; size and set may come first
            // because they only change what start will use.
            if (host == null && !action[0].equals("size") && !action[0].equals("set"))
                start();
            act(action, context, sensors);
            // Runs after every action, including those that draw no frame.
            report(context);
        }
        // host stays null only when no action started the wallpaper, for example an input made
        // only of set actions.
        if (host != null)
            host.destroy();
    }

    private void start() {
        out.println("the system shows the wallpaper at " + width + "x" + height);
        // The size in force now becomes the surface the system reports, so sizes given later go
        // through resize instead.
        run = new WallpaperRun(width, height);
        host = run.host;
        game = run.game;
    }

    private void act(String[] a, Context context, SensorManager sensors) throws Exception {
        switch (a[0]) {
            case "size":
                width = Integer.parseInt(a[1]);
                height = Integer.parseInt(a[2]);
                // The first size before any frame starts the wallpaper at that size; a later one
                // is a size change. Either way the settings are printed again at the next loaded
                // frame.
                if (host == null)
                    start();
                else
                    host.resize(width, height);
                settingsDue = true;
                return;
            case "set":
                // Only stored here; the scene picks it up at the next size change, which a resume
                // also triggers.
                Input pref = new Input();
                pref.prefs.put(ValralioWallpaper.prefix + a[1], a[2]);
                pref.storePrefs(context);
                return;
            case "frames":
                // Counts down from N, so zero or a negative count draws nothing, but printDraws
                // still lists the previous frame's draws.
                for (int i = Integer.parseInt(a[1]); i > 0; i--)
                    frame();
                printDraws();
                return;
            case "load":
                // The do-while draws at least one frame even when the scene is already shown, then
                // stops once loaded or after 60 seconds of wall-clock time, without reporting a
                // timeout.
                long end = System.currentTimeMillis() + 60_000;
                do
                    frame();
                while (!loaded && System.currentTimeMillis() < end);
                return;
            case "tap":
            case "doubletap":
            case "tripletap":
                // tap gives 1, doubletap 2, tripletap 3; all taps are sent at the same point
                // before a single frame is drawn.
                int taps = a[0].equals("tap") ? 1 : a[0].equals("doubletap") ? 2 : 3;
                for (int i = 0; i < taps; i++)
                    host.tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                frame();
                return;
            case "drag":
                run.drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]));
                frame();
                return;
            case "offset":
                float x = Float.parseFloat(a[1]);
                // The pixel offset is -x times the width, cast to int; x = 0.5 at width 480 gives
                // -240.
                host.offsets(x, 0, 0.25f, 0, (int) (-x * width), 0);
                frame();
                return;
            case "sensor":
                // Any name other than gravity selects the gyroscope.
                Sensor sensor = sensors.getDefaultSensor(a[1].equals("gravity") ? Sensor.TYPE_GRAVITY : Sensor.TYPE_GYROSCOPE);
                float[] values = { Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]) };
                // The event goes to the listeners the shadow sensor manager holds, stamped with
                // the current elapsed realtime. The offsets are printed before the frame, so they
                // show the sensor's effect alone.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                out.println("  sensor offsets " + describe(game.getSensorOffset()));
                frame();
                return;
            case "pause":
                host.setVisible(false);
                return;
            case "resume":
                host.setVisible(true);
                // after a pause the GL thread reports the surface again
                host.resize(width, height);
                settingsDue = true;
                return;
            default:
                out.println("  unknown action");
        }
    }

    private void frame() {
        host.gl.clearDraws();
        host.frame();
        frame++;
        loaded = run.sceneShown() && field(game, "blankTexture") != null;
        if (!loaded) {
            SceneAssetManager assets = (SceneAssetManager) field(game, "assets");
            String loading = String.format(Locale.ROOT, "loading %.0f%%", 100 * assets.getAssetManager().getProgress());
            if (!loading.equals(lastLoading))
                out.println("frame " + frame + ": " + loading + " (icon, progress bar, version text)");
            lastLoading = loading;
            return;
        }
        // Reset so that a later return to loading prints its first percentage again.
        lastLoading = "";
        if (settingsDue) {
            settingsDue = false;
            printSettings();
        }
        Camera camera = (Camera) field(game, "camera");
        Satellite satellite = (Satellite) field(game, "satellite");
        // The satellite position is copied into a new Vector3 before being described, and the line
        // reads none when there is no satellite.
        out.println(String.format(Locale.ROOT, "frame %d: camera %s dir %s clock %.3f satellite %s fade %.2f cover %.2f", frame,
                describe(camera.position), describe(camera.direction), ExoplanetScreen.elapsedTime,
                satellite == null ? "none" : describe(new Vector3(satellite.getPosition())), (Float) field(game, "fadeAlpha"),
                game.getCameraController().getOverlayAlpha()));
    }

    /** The preset and settings in force, after loading and after each size change. */
    private void printSettings() {
        // The planet preset falls back to 14 when the preference is unset. The rings part reads
        // asteroid belt, the rings key, or off.
        out.println("scene: planet preset " + prefString("planet", "14") + " (" + SceneSettings.planetKey + ", kind "
                + SceneSettings.planetKind + "), atmosphere " + PlanetPresets.gradientIndex + ", aurora "
                + PlanetPresets.auroraIndex + (SceneSettings.showAurora ? " on" : " off") + ", rings " + PlanetPresets.ringsTypeIndex
                + (SceneSettings.showRings ? (SceneSettings.asteroidBelt ? " (asteroid belt)" : " (" + SceneSettings.ringsKey + ")") : " off")
                + ", satellite " + PlanetPresets.satelliteIndex + (SceneSettings.showSatellite ? " (" + SceneSettings.satelliteKey + ")" : " (none)")
                + ", background " + SceneSettings.background);
        out.println("  colours: planet " + SceneSettings.planetColor + ", atmosphere " + SceneSettings.atmosphereColor + ", star "
                + SceneSettings.starColor + ", background " + SceneSettings.backgroundColor + ", rings " + SceneSettings.ringColor + ", satellite "
                + SceneSettings.satelliteColor);
        out.println("  effects: hyper-speed " + SceneSettings.hyperSpeed + " (blur " + SceneSettings.hyperSpeedBlur + ", shake " + SceneSettings.hyperSpeedShake
                + "), lens flare " + SceneSettings.showLensFlare + ", god rays " + SceneSettings.showGodRays + ", shadows " + SceneSettings.showShadows
                + ", FPS counter " + SceneSettings.showFps + ", frame-rate cap " + SceneSettings.fpsTarget);
        Object sensor = field(game, "sensorSource");
        out.println("  camera " + game.getCameraController().getClass().getSimpleName() + ", sensor "
                + (sensor == null ? "none" : sensor.getClass().getSimpleName()));
    }

    /** Which renderers and effects drew in the last frame, and their key uniform values. */
    private void printDraws() {
        // Before loading, the recorded programs are not listed.
        if (!loaded)
            return;
        // Names are rebuilt on every call, so renderers created after a size change are found.
        nameRenderers();
        for (StandInGL.Program p : host.gl.programs()) {
            if (p.draws.isEmpty())
                continue;
            // A program no field path reaches is named by its handle.
            StringBuilder line = new StringBuilder("  drew " + programNames.getOrDefault(p.handle, "program " + p.handle) + ": "
                    + p.draws.size() + (p.draws.size() == 1 ? " draw" : " draws"));
            StandInGL.Draw last = p.draws.get(p.draws.size() - 1);
            // Frame buffer 0 is GL's default frame buffer, the screen.
            line.append(last.framebuffer == 0 ? " (last to the screen)" : " (last to frame buffer " + last.framebuffer + ")");
            int shown = 0;
            // Only uniforms of up to four floats are considered. shown counts every such uniform,
            // because the && evaluates shown++ once the length test passes, but only the first
            // eight are printed. With ten, eight are printed and shown ends at 10, so the ellipsis
            // is added; with exactly eight it is not.
            for (Map.Entry<String, float[]> u : last.uniforms.entrySet())
                if (u.getValue().length <= 4 && shown++ < 8)
                    line.append(' ').append(u.getKey()).append('=').append(describe(u.getValue()));
            if (shown > 8)
                line.append(" ...");
            out.println(line);
        }
    }

    /** Names each shader program by the shortest path of fields from the scene that holds it. */
    private void nameRenderers() {
        // Breadth-first walk from the game, four levels deep. The identity map visits each object
        // once, so a program reached twice keeps the path found first, at the shallowest level.
        // Fields of every superclass up to Object are read; primitive fields are skipped. Only
        // objects whose class is in the listed packages are walked further.
        programNames.clear();
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        seen.put(game, true);
        List<Object[]> level = new ArrayList<>();
        level.add(new Object[] { game, "" });
        for (int depth = 0; depth < 4; depth++) {
            List<Object[]> next = new ArrayList<>();
            for (Object[] entry : level)
                for (Class<?> c = entry[0].getClass(); c != null && c != Object.class; c = c.getSuperclass())
                    for (Field f : c.getDeclaredFields()) {
                        Object value = f.getType().isPrimitive() ? null : get(entry[0], f, c);
                        // At the first level the path is the bare field name; deeper levels join
                        // it to the parent's path with a dot, as in shaders.hyperSpeedShader.
                        String path = (depth == 0 ? "" : entry[1] + ".") + f.getName();
                        if (value == null || seen.put(value, true) != null)
                            continue;
                        if (value instanceof ShaderProgram)
                            programNames.put(((ShaderProgram) value).getHandle(), path);
                        else if (value.getClass().getName().matches("^(com\\.badlogic\\.gdx\\.graphics|app|render|lens|orbit|shadow|scenery)\\..*"))
                            next.add(new Object[] { value, path });
                    }
            level = next;
        }
    }

    /** Toasts shown and activities started since the last step. */
    private void report(Context context) {
        // Idling the main looper first lets posted toasts and activity starts take effect before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Drains every started activity, so each is reported once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            out.println("  activity started: " + started.getComponent().getClassName());
        if (host != null && loaded) {
            Object sensor = field(game, "sensorSource");
            ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
            // The sensor source reads listening while the shadow sensor manager still holds it as
            // a listener, and stopped otherwise.
            String state = "  sensor " + (sensor == null ? "none" : sensor.getClass().getSimpleName() + (sensors.getListeners().contains(sensor) ? " listening" : " stopped"));
            if (!state.equals(lastSensorState))
                out.println(state);
            lastSensorState = state;
        }
    }

    private String prefString(String key, String def) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(ValralioWallpaper.prefix + key, def);
    }

    private static String describe(Vector3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }

    /**
     * null gives none, and a single value prints without brackets. Each number has three
     * significant digits, so {0.5, 2} gives (0.500, 2.00).
     */
    private static String describe(float[] v) {
        if (v == null)
            return "none";
        StringBuilder s = new StringBuilder(v.length > 1 ? "(" : "");
        for (int i = 0; i < v.length; i++)
            s.append(i > 0 ? ", " : "").append(String.format(Locale.ROOT, "%.3g", v[i]));
        return s.append(v.length > 1 ? ")" : "").toString();
    }

    private static Object get(Object o, Field f, Class<?> c) {
        try {
            f.setAccessible(true);
            // Static fields are read with a null receiver. Any reflective or runtime failure
            // returns null, which the walk treats as an empty field.
            return f.get(Modifier.isStatic(f.getModifiers()) ? null : o);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}

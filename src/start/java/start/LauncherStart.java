/*
 * Stores the input's preferences and registers a picker activity for each resolves action. It then
 * builds the activity and prints the first intent it started, with its extras, the latest toast
 * and whether the activity is finishing. The static run is shared with SetWallpaperActivityStart,
 * which passes another activity class.
 */
package start;

import java.io.PrintStream;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import com.jalreno.android.livewallpaper.core.Launcher;

/**
 * Starts the launcher activity as the home screen does. Actions: "resolves <intent action>" names a
 * picker the device has (none named: the device has none). Prints the intent started, whether the
 * activity finished, and any toast.
 */
public class LauncherStart implements StartRun.Runner {
    @Override
    public void run(Input input, PrintStream out) {
        run(input, out, Launcher.class);
    }

    static void run(Input input, PrintStream out, Class<? extends Activity> activityClass) {
        // Preferences are stored before the activity is built, so its onCreate reads them.
        input.storePrefs(RuntimeEnvironment.getApplication());
        for (String[] action : input.actions) {
            if (action[0].equals("resolves") && action.length == 2)
                installPicker(action[1]);
            else
                out.println("unknown action: " + String.join(" ", action));
        }
        // With checking on, startActivity throws ActivityNotFoundException for an intent no
        // registered activity resolves, so with no resolves action the activity meets a device
        // without pickers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        // Only the first started intent is printed.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            out.println("started: " + started.getAction());
            Bundle extras = started.getExtras();
            if (extras != null)
                for (String key : extras.keySet())
                    out.println("  extra " + key + " = " + describe(extras.get(key)));
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        out.println("finished: " + activity.isFinishing());
    }

    private static String describe(Object value) {
        // ComponentName extras print in short package/class form; anything else prints through
        // String.valueOf.
        return value instanceof ComponentName ? ((ComponentName) value).flattenToShortString() : String.valueOf(value);
    }

    /** Makes the device answer an intent action with a picker activity. */
    static void installPicker(String intentAction) {
        // The class name comes from the action's hashCode, so each distinct action gets its own
        // component.
        ComponentName picker = new ComponentName("com.android.wallpaper.livepicker", "Picker" + intentAction.hashCode());
        IntentFilter filter = new IntentFilter(intentAction);
        // The default category is needed because implicit startActivity calls resolve only
        // activities with CATEGORY_DEFAULT in their filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
    }
}

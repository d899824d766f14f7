package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import com.jalreno.android.widgets.SeekBarPreference;

import app.valralio.wallpaper.ValralioWallpaper;

/**
 * Opens the settings screen as the wallpaper picker's Settings button does, with the stored
 * preferences from the input (short names get ValralioWallpaper.prefix), and acts as the user:
 * "choose KEY VALUE" (a list entry, through its dialog), "open KEY" (shows a list's dialog rows),
 * "click KEY" (a row: checkboxes, share, rate), "slide KEY VALUE", "color KEY AARRGGBB" (through
 * the colour dialog), "back". Prints every control (key, title, summary, value, enabled), then
 * after each action the controls that changed, the toasts and the intents started.
 */
public class WallpaperSettingsStart implements StartRun.Runner {
    private WallpaperSettings screen;
    private PrintStream out;
    private int toastsShown;

    @Override
    public void run(Input input, PrintStream out) {
        this.out = out;
        Map<String, String> prefs = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : input.prefs.entrySet())
            prefs.put(e.getKey().startsWith("com_") ? e.getKey() : ValralioWallpaper.prefix + e.getKey(), e.getValue());
        input.prefs.clear();
        input.prefs.putAll(prefs);
        input.storePrefs(RuntimeEnvironment.getApplication());

        screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        out.println("opened: " + screen.getTitle());
        Map<String, String> shown = controls();
        for (String line : shown.values())
            out.println("  " + line);
        report();
        for (String[] action : input.actions) {
            out.println("> " + String.join(" ", action));
            try {
                act(action);
            } catch (RuntimeException e) {
                out.println("  error: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, String> now = controls();
            for (Map.Entry<String, String> e : now.entrySet())
                if (!e.getValue().equals(shown.get(e.getKey())))
                    out.println("  " + e.getValue());
            shown = now;
            report();
        }
    }

    private void act(String[] action) {
        String verb = action[0];
        Preference pref = action.length > 1 ? find(action[1]) : null;
        if (verb.equals("back")) {
            screen.onBackPressed();
        } else if (pref == null) {
            out.println("  unknown action or key: " + String.join(" ", action));
        } else if (verb.equals("click")) {
            clickRow(pref);
        } else if (verb.equals("open") || verb.equals("choose") && action.length == 3) {
            clickRow(pref);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            ListAdapter adapter = list.getAdapter();
            int index = ((ListPreference) pref).findIndexOfValue(verb.equals("choose") ? action[2] : null);
            for (int position = 0; position < adapter.getCount(); position++) {
                View row = adapter.getView(position, null, list);
                if (verb.equals("open"))
                    out.println("  | " + describeRow(row, adapter.isEnabled(position)));
                else if (adapter.getItemId(position) == index && adapter.isEnabled(position)) {
                    list.performItemClick(row, position, adapter.getItemId(position));
                    break;
                } else if (adapter.getItemId(position) == index && adapter.getItem(position) != null)
                    out.println("  not available: " + describeRow(row, false));
            }
            // the list dialogs close through a runnable posted on their window's view, which runs
            // on a device; Robolectric never attaches dialog windows, so it is run here
            shadowOf(Looper.getMainLooper()).idle();
            if (dialog.isShowing())
                dialog.dismiss();
        } else if (verb.equals("slide") && action.length == 3) {
            ListView list = screen.getListView();
            View row = list.getAdapter().getView(position(pref), null, list);
            SeekBar bar = (SeekBar) row.findViewById(android.R.id.progress);
            int value = PreferenceManager.getDefaultSharedPreferences(screen).getInt(pref.getKey(), 0);
            bar.setProgress(Integer.parseInt(action[2]) - (value - bar.getProgress()));
            ((SeekBarPreference) pref).onStopTrackingTouch(bar);
        } else if (verb.equals("color") && action.length == 3) {
            clickRow(pref);
            Dialog dialog = ((DialogPreference) pref).getDialog();
            List<SeekBar> channels = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), channels);
            int argb = (int) Long.parseLong(action[2], 16);
            for (int i = 0; i < 4; i++)
                channels.get(i).setProgress((argb >>> (24 - 8 * i)) & 0xFF);
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            out.println("  unknown action: " + String.join(" ", action));
        }
    }

    /** Clicks the preference's row in the screen's list, as a tap does. */
    private void clickRow(Preference pref) {
        ListView list = screen.getListView();
        int position = position(pref);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private int position(Preference pref) {
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int position = 0; position < adapter.getCount(); position++)
            if (adapter.getItem(position) == pref)
                return position;
        throw new IllegalArgumentException("not on the screen: " + pref.getKey());
    }

    private Preference find(String key) {
        Preference pref = screen.findPreference(key);
        return pref != null ? pref : screen.findPreference(ValralioWallpaper.prefix + key);
    }

    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar)
            bars.add((SeekBar) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), bars);
    }

    /** A dialog row: its text, its image (the drawable's colour), checked and enabled. */
    private static String describeRow(View row, boolean enabled) {
        List<String> parts = new ArrayList<>();
        describeViews(row, parts);
        return String.join(" ", parts) + (enabled ? "" : " [disabled]");
    }

    private static void describeViews(View view, List<String> parts) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            String drawn = shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getDescription();
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("drawable/(\\w+)").matcher(drawn);
            parts.add("[" + (name.find() ? name.group(1) : "image") + "]");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString().replace("\r\n", " ");
            parts.add(view instanceof Checkable ? (((Checkable) view).isChecked() ? "(o) " : "( ) ") + text : "== " + text + " ==");
        } else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describeViews(((ViewGroup) view).getChildAt(i), parts);
    }

    /** Every control with a key: key = title | summary | value | enabled. */
    private Map<String, String> controls() {
        Map<String, String> lines = new LinkedHashMap<>();
        Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(screen).getAll();
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            Preference p = (Preference) adapter.getItem(position);
            if (p.getKey() == null)
                continue;
            String key = p.getKey().replace(ValralioWallpaper.prefix, "");
            Object value = stored.get(p.getKey());
            if (value instanceof Integer && key.matches(".*(Color|color)"))
                value = String.format("%08X", value);
            String summary = p.getSummary() == null ? "" : Html.fromHtml(p.getSummary().toString()).toString().trim().replaceAll("\\s*\n+\\s*", " / ");
            lines.put(key, key + " = " + p.getTitle() + " | " + summary + " | " + (value == null ? "-" : value) + " | "
                    + (p.isEnabled() ? "enabled" : "disabled"));
        }
        return lines;
    }

    /** Toasts shown and activities started since the last report, and whether the screen closed. */
    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            TextView message = (TextView) toasts.get(toastsShown).getView().findViewById(android.R.id.message);
            out.println("  toast: " + message.getText());
        }
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null;)
            out.println("  started: " + describe(started));
        if (screen.isFinishing())
            out.println("  finished");
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
            return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        StringBuilder s = new StringBuilder(intent.getAction());
        if (intent.getData() != null)
            s.append(' ').append(intent.getData());
        if (intent.getType() != null)
            s.append(" type ").append(intent.getType());
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                s.append(' ').append(key.replace("android.intent.extra.", "")).append("=\"").append(intent.getExtras().get(key)).append('"');
        return s.toString();
    }
}

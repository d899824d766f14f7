/*
 * Stores the input's preferences, starts the ad server and opens WallpaperSettings under
 * Robolectric, then replays the actions while tracking the screen. controls takes a snapshot of
 * every keyed row as a map from short key to printed line. run prints the whole map once, then
 * after each action only the lines that differ from the previous snapshot. report drains new
 * toasts, through the cursor toastsShown, and started intents, and remembers an ad activity intent
 * in shownAd for close. Private fields of the screen and the SDK are reached by reflection, and
 * playPage completes an SDK WebView page load by fetching it over HTTP and calling the
 * page-finished and alert callbacks. startAdServer, playPage and describe are also used by
 * AdSdkStart.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.webkit.JsResult;
import android.webkit.WebView;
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

import com.jalreno.ads.AdJalrenoActivity;
import com.jalreno.ads.AdJalrenoSDK;
import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import com.jalreno.android.widgets.SeekBarPreference;

import com.badlogic.gdx.math.MathUtils;

import adserver.AdServer;
import app.valralio.wallpaper.ValralioWallpaper;

/**
 * Opens the settings screen as the wallpaper picker's Settings button does, with the stored
 * preferences from the input (short names get ValralioWallpaper.prefix), and acts as the user:
 * "choose KEY VALUE" (a list entry, through its dialog), "open KEY" (shows a list's dialog rows),
 * "click KEY" (a row: checkboxes, share, rate), "slide KEY VALUE", "color KEY AARRGGBB" (through
 * the colour dialog), "back"; with the ad server stand-in (stubs/adserver) the ad SDK talks to:
 * "ads on|off" (the screen's 59.5% draw), "interstitial" (the interstitial page loads, so one is
 * ready), "close ad" (the shown interstitial closes). Prints every control (key, title, summary,
 * value, enabled), then after each action the controls that changed, the toasts and the intents
 * started.
 */
public class WallpaperSettingsStart implements StartRun.Runner {
    /**
     * Built once in run; every action and snapshot reads the screen through it.
     */
    private WallpaperSettings screen;
    private PrintStream out;
    /**
     * How many of the application's shown toasts have been printed so far.
     */
    private int toastsShown;
    private AdServer adServer;
    /**
     * Set in report when an ad activity starts, and cleared by close.
     */
    private Intent shownAd;

    @Override
    public void run(Input input, PrintStream out) throws Exception {
        this.out = out;
        Map<String, String> prefs = new LinkedHashMap<>();
        // Keys starting with com_ stay as they are; any other gets the prefix, so "speed=int:3" is
        // stored under ValralioWallpaper.prefix + "speed". input.prefs is then replaced because
        // storePrefs reads from it.
        for (Map.Entry<String, String> e : input.prefs.entrySet())
            prefs.put(e.getKey().startsWith("com_") ? e.getKey() : ValralioWallpaper.prefix + e.getKey(), e.getValue());
        input.prefs.clear();
        input.prefs.putAll(prefs);
        input.storePrefs(RuntimeEnvironment.getApplication());
        // Started before the screen is built, so the SDK's BASE_URL meta-data already points at
        // the server when the screen sets up ads.
        adServer = startAdServer();

        MathUtils.random.setSeed(1); // the screen's ad draw (59.5%), the same on every run
        screen = Robolectric.buildActivity(WallpaperSettings.class).setup().windowFocusChanged(true).get();
        // showAds is read by reflection; anything other than Boolean true, null included, prints
        // as off.
        out.println("opened: " + screen.getTitle() + ", ads " + (get(screen, WallpaperSettings.class, "showAds").equals(true) ? "on" : "off"));
        Map<String, String> shown = controls();
        for (String line : shown.values())
            out.println("  " + line);
        report();
        for (String[] action : input.actions) {
            out.println("> " + String.join(" ", action));
            try {
                act(action);
            } catch (Exception e) {
                out.println("  error: " + e);
            }
            // Runs what the action posted on the main looper before the new snapshot is taken.
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, String> now = controls();
            for (Map.Entry<String, String> e : now.entrySet())
                if (!e.getValue().equals(shown.get(e.getKey())))
                    out.println("  " + e.getValue());
            shown = now;
            report();
        }
        adServer.stop();
    }

    private void act(String[] action) throws Exception {
        String verb = action[0];
        // find accepts a short or a full key; pref is null for an unknown key or a one-word
        // action.
        Preference pref = action.length > 1 ? find(action[1]) : null;
        // back, ads, interstitial and close are checked before the key lookup, so they need no
        // key; close with no ad shown falls through to the key branches and ends as unknown.
        if (verb.equals("back")) {
            // what Activity.onBackPressed does on a device; Robolectric's skips the screen's finish()
            screen.finishAfterTransition();
        } else if (verb.equals("ads") && action.length == 2) {
            set(screen, WallpaperSettings.class, "showAds", action[1].equals("on"));
        } else if (verb.equals("interstitial")) {
            // gaveUp never holds, so this waits the full 150 rounds when no page loads, and then
            // prints null.
            out.println("  interstitial page loaded: " + playPage("interstitialManager", () -> false));
        } else if (verb.equals("close") && shownAd != null) {
            // Builds the ad activity from its intent and finishes it, so that its closing path
            // runs.
            Robolectric.buildActivity(AdJalrenoActivity.class, shownAd).setup().get().finish();
            shownAd = null;
        } else if (pref == null) {
            out.println("  unknown action or key: " + String.join(" ", action));
        } else if (!pref.isEnabled()) {
            // a greyed control takes no touch: no dialog opens, no slider moves
            out.println("  not available: " + action[1] + " is greyed");
        } else if (verb.equals("click")) {
            clickRow(pref);
        } else if (verb.equals("open") || verb.equals("choose") && action.length == 3) {
            clickRow(pref);
            // The click is expected to have opened an AlertDialog; anything else throws, and run
            // prints that as an error.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            ListAdapter adapter = list.getAdapter();
            // Used only by choose, since the open branch prints every row first; a value not in
            // the list matches no row, so nothing is chosen and the dialog is just dismissed.
            int index = ((ListPreference) pref).findIndexOfValue(verb.equals("choose") ? action[2] : null);
            for (int position = 0; position < adapter.getCount(); position++) {
                View row = adapter.getView(position, null, list);
                if (row instanceof Checkable && list.isItemChecked(position))
                    ((Checkable) row).setChecked(true); // the dialog's list checks the rows it lays out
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
            // A dialog that is still open, after a disabled choice or an unmatched value, is
            // dismissed so that it cannot become the latest dialog for a later action.
            if (dialog.isShowing())
                dialog.dismiss();
        } else if (verb.equals("slide") && action.length == 3) {
            ListView list = screen.getListView();
            // The row view is built fresh for the preference's position; its progress bar is what
            // the preference reads on stop.
            View row = list.getAdapter().getView(position(pref), null, list);
            SeekBar bar = row.findViewById(android.R.id.progress);
            int value = PreferenceManager.getDefaultSharedPreferences(screen).getInt(pref.getKey(), 0);
            // The bar's progress and the stored value differ by a fixed offset, which is
            // subtracted out. Stored 5 with the bar at 8, "slide KEY 10" sets 10 - (5 - 8) = 13.
            bar.setProgress(Integer.parseInt(action[2]) - (value - bar.getProgress()));
            ((SeekBarPreference) pref).onStopTrackingTouch(bar);
        } else if (verb.equals("color") && action.length == 3) {
            clickRow(pref);
            Dialog dialog = ((DialogPreference) pref).getDialog();
            List<SeekBar> channels = new ArrayList<>();
            // Collects the dialog's SeekBars depth-first; the first four are taken as alpha, red,
            // green and blue.
            collect(dialog.getWindow().getDecorView(), channels);
            // Parsed as a long so that eight hex digits above 7FFFFFFF fit, then cast to keep the
            // low 32 bits: "FF336699" becomes the int 0xFF336699.
            int argb = (int) Long.parseLong(action[2], 16);
            // i = 0 shifts by 24 for alpha, then 16, 8 and 0; a dialog with fewer than four bars
            // throws, and run prints that.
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
        // The row's position is passed as its id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Compares by identity and throws for a preference that is not on this list, such as one on a
     * nested screen.
     */
    private int position(Preference pref) {
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int position = 0; position < adapter.getCount(); position++)
            if (adapter.getItem(position) == pref)
                return position;
        throw new IllegalArgumentException("not on the screen: " + pref.getKey());
    }

    private Preference find(String key) {
        Preference pref = screen.findPreference(key);
        // The key as given is tried first, then with the prefix.
        return pref != null ? pref : screen.findPreference(ValralioWallpaper.prefix + key);
    }

    /**
     * Depth-first, so bars come in layout order.
     */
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
        // The image is named after the drawable in Robolectric's bitmap description, or shown as
        // [image] when none is found.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            String drawn = shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getDescription();
            Matcher name = Pattern.compile("drawable/(\\w+)").matcher(drawn);
            parts.add("[" + (name.find() ? name.group(1) : "image") + "]");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString().replace("\r\n", " ");
            // Checkable text gets (o) or ( ), other visible text is shown as a == heading ==, and
            // text views that are not visible are left out.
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
            // Rows without a key, such as categories, are skipped.
            if (p.getKey() == null)
                continue;
            // The prefix is removed wherever it occurs in the key.
            String key = p.getKey().replace(ValralioWallpaper.prefix, "");
            Object value = stored.get(p.getKey());
            // Integers under keys ending in Color or color print as eight hex digits: -13408615
            // prints as FF336699.
            if (value instanceof Integer && key.matches(".*(Color|color)"))
                value = String.format("%08X", value);
            // The summary's HTML becomes plain text, and each run of line breaks becomes " / ".
            String summary = p.getSummary() == null ? "" : Html.fromHtml(p.getSummary().toString()).toString().trim().replaceAll("\\s*\n+\\s*", " / ");
            // A key with no stored value shows "-".
            lines.put(key, key + " = " + p.getTitle() + " | " + summary + " | " + (value == null ? "-" : value) + " | "
                    + (p.isEnabled() ? "enabled" : "disabled"));
        }
        return lines;
    }

    /** Toasts shown and activities started since the last report, and whether the screen closed. */
    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            TextView message = toasts.get(toastsShown).getView().findViewById(android.R.id.message);
            out.println("  toast: " + message.getText());
        }
        // Drains every intent the screen started since the last report.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null;) {
            out.println("  started: " + describe(started));
            if (started.getComponent() != null && started.getComponent().getClassName().equals(AdJalrenoActivity.class.getName()))
                shownAd = started;
        }
        if (screen.isFinishing())
            out.println("  finished");
    }

    /** Starts the ad server stand-in on a free local port and points the ad SDK's meta-data at it. */
    static AdServer startAdServer() throws IOException {
        // Port 0 takes a free port; the token is registered for this app's package, and playPage
        // sends the same token with its request.
        AdServer adServer = new AdServer(0);
        adServer.apps.put("stand-in-token", RuntimeEnvironment.getApplication().getPackageName());
        adServer.start();
        // Writes BASE_URL into the meta-data of the package info Robolectric reports for the app,
        // where the SDK reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication()
                .getPackageName()).applicationInfo.metaData.putString("com.jalreno.ads.BASE_URL", adServer.baseUrl());
        return adServer;
    }

    /**
     * The page of an SDK unit (its field in the SDK's manager), fetched from the ad server
     * stand-in, finishes loading and answers the SDK's readiness question (Robolectric's WebView
     * fetches nothing and runs no script), as on a device. Returns the page's path; null when no
     * page was loaded before gaveUp held.
     */
    static String playPage(String unit, BooleanSupplier gaveUp) throws Exception {
        WebView page = null;
        // Up to 150 rounds, about 15 s of looper time, until the unit's WebView has loaded a URL
        // or gaveUp holds.
        for (int i = 0; i < 150 && (page == null || shadowOf(page).getLastLoadedUrl() == null) && !gaveUp.getAsBoolean(); i++) {
            // The SDK's static sdk field is null before initialization, and the loop then just
            // waits.
            Object sdk = get(null, AdJalrenoSDK.class, "sdk");
            Object manager = sdk == null ? null : get(sdk, sdk.getClass(), unit);
            if (manager != null) {
                // getWebView is declared on the manager's superclass, so it is looked up there.
                Method getWebView = manager.getClass().getSuperclass().getDeclaredMethod("getWebView");
                getWebView.setAccessible(true);
                page = (WebView) getWebView.invoke(manager);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (page == null || shadowOf(page).getLastLoadedUrl() == null)
            return null;
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("API-TOKEN", "stand-in-token");
        // The page body is kept for the answer lookup below.
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Calling onPageFinished lets the SDK's client react, for example by loading a javascript:
        // URL that asks the page a question.
        page.getWebViewClient().onPageFinished(page, url);
        // For a URL of the form javascript:alert(f()), the page's "function f(){return" is
        // searched, and the text after an optional quote, up to the next quote or closing brace,
        // becomes the alert message.
        Matcher asked = Pattern.compile("javascript:alert\\((\\w+)\\(\\)\\)").matcher(shadowOf(page).getLastLoadedUrl());
        if (asked.matches()) {
            Matcher answer = Pattern.compile("function " + asked.group(1) + "\\(\\)\\{return '?([^'}]*)").matcher(html);
            if (answer.find())
                page.getWebChromeClient().onJsAlert(page, url, answer.group(1), new JsResult(result -> { }));
        }
        // The path from "/api/" up to the query: ".../api/video/page?id=1" gives
        // "/api/video/page".
        return url.substring(url.indexOf("/api/"), url.indexOf('?'));
    }

    /**
     * target is null for static fields.
     */
    private static Object get(Object target, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            // The checked exception is wrapped so that act can call set with no handling of its
            // own.
            throw new IllegalStateException(e);
        }
    }

    static String describe(Intent intent) {
        // A chooser prints its title and, through recursion, the intent it wraps.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
            return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + describe(intent.getParcelableExtra(Intent.EXTRA_INTENT));
        // The action, or the component's class name when there is no action.
        StringBuilder s = new StringBuilder(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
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

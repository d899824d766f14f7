/*
 * Drives the wallpaper's preference screen under Robolectric as a user would. open writes values
 * into the default shared preferences under the wallpaper's key prefix and then builds the
 * activity. tap clicks a preference's row, and choose picks a list dialog entry by its value.
 * Tests read back stored values through value and screen state through pref and summary. They
 * check that choosing a preset, satellite, rings type or camera mode rewrites dependent values and
 * enables or disables dependent controls. A freshly reset wallpaper must read back the same scene
 * the screen stored.
 */
package com.jalreno.android.livewallpaper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.jalreno.ads.AdServerTestBase;
import com.jalreno.android.livewallpapers.exoplanetslite.R;
import com.jalreno.android.widgets.CategoryPreference;
import com.jalreno.android.widgets.SeekBarPreference;

import app.scene.PlanetPresets;
import app.scene.SceneSettings;
import app.valralio.wallpaper.ValralioWallpaper;

/** The settings screen, with the ad SDK talking to the ad server stand-in. */
public class WallpaperSettingsTest extends AdServerTestBase {
    /**
     * Set only by open; pref, tap and the dialog helpers all look preferences up on it, so each
     * test calls open first.
     */
    private WallpaperSettings screen;

    /** Stores the preferences (short name = value: true/false, int:N, else a string) and opens the screen. */
    private void open(String... prefs) {
        // The values are committed synchronously to the same default preferences the screen reads,
        // before the activity is built, so it sees them when created.
        SharedPreferences.Editor editor = stored().edit();
        for (String pref : prefs) {
            // Splitting with a limit of 2 keeps any later = inside the value. Each argument must
            // contain an =, or kv[1] does not exist.
            String[] kv = pref.split("=", 2);
            // Long.decode accepts hex, and intValue keeps the low 32 bits. For example,
            // int:0xFF336699 decodes to a long above Integer.MAX_VALUE and wraps to the negative
            // ARGB int. Any other text, such as planet=3, is stored as a String, the form list
            // preferences keep.
            if (kv[1].startsWith("int:"))
                editor.putInt(ValralioWallpaper.prefix + kv[0], Long.decode(kv[1].substring(4)).intValue());
            else if (kv[1].equals("true") || kv[1].equals("false"))
                editor.putBoolean(ValralioWallpaper.prefix + kv[0], Boolean.parseBoolean(kv[1]));
            else
                editor.putString(ValralioWallpaper.prefix + kv[0], kv[1]);
        }
        editor.commit();
        screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    private static SharedPreferences stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Object value(String name) {
        return stored().getAll().get(ValralioWallpaper.prefix + name);
    }

    private Preference pref(String name) {
        // Names starting com_ are full keys and are used as given; every other name gets the
        // wallpaper's prefix.
        return screen.findPreference(name.startsWith("com_") ? name : ValralioWallpaper.prefix + name);
    }

    private static String summary(Preference p) {
        // Summaries may hold HTML markup; Html.fromHtml reduces them to the visible text that the
        // assertions compare.
        return Html.fromHtml(p.getSummary().toString()).toString();
    }

    /** Taps the preference's row in the screen's list. */
    private void tap(String name) {
        ListView list = screen.getListView();
        // Rows are matched by identity with the Preference found by key. A name not in the list is
        // simply never clicked.
        for (int position = 0; position < list.getAdapter().getCount(); position++)
            if (list.getAdapter().getItem(position) == pref(name))
                list.performItemClick(null, position, position);
        // Idling the main looper runs whatever the click posted, such as showing a dialog or
        // storing a value, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String name) {
        tap(name);
        // Returns the dialog the tap just showed; the preference must be a DialogPreference.
        return (AlertDialog) ((DialogPreference) pref(name)).getDialog();
    }

    /** Picks a list entry by value in the list's dialog, as a user does. */
    private void choose(String name, String value) {
        AlertDialog dialog = dialog(name);
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        // The value's index in the entry arrays is matched against each row's item id, not its
        // position. The planet list interleaves group header rows, so index and position differ,
        // and the isEnabled check keeps a disabled row from being clicked.
        int index = ((ListPreference) pref(name)).findIndexOfValue(value);
        for (int position = 0; position < adapter.getCount(); position++)
            if (adapter.getItemId(position) == index && adapter.isEnabled(position)) {
                list.performItemClick(null, position, index);
                break;
            }
        shadowOf(Looper.getMainLooper()).idle();
        // the list dialogs close from a runnable posted on their window, which Robolectric never attaches
        if (dialog.isShowing())
            dialog.dismiss();
        // A second idle runs whatever the dismissal posted, so the chosen value and its dependent
        // changes are stored when choose returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of each toast's message view, in the order shown, so tests can read the
     * first or the latest.
     */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            texts.add(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        return texts;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void opensInsideTheAdLayoutWithStoredValuesOrDefaults() {
        // The planet and camera mode are stored as Strings and the satellite size as an Integer.
        // The satellite and its orbital velocity asserted below are not given here; the screen
        // stores them when it opens.
        open("planet=3", "cameraMode=7", "satelliteSize=int:9");

        ViewGroup parentView = screen.findViewById(R.id.parentView);
        // The preference list must have taken the placeholder's place inside parentView, beside
        // the ad slot.
        assertSame(parentView, screen.getListView().getParent());
        assertNotNull(parentView.findViewById(R.id.adView));
        assertNull(parentView.findViewById(R.id.viewToBeReplacedByList));

        assertTrue(summary(pref("planet")).endsWith("Habitable worlds: Habitable world 4"));
        assertEquals("36", value("satellite"));
        assertEquals(-3, value("satelliteOrbitalVelocity"));
        assertTrue("a large satellite may have haze", pref("enableSatelliteHaze").isEnabled());
        assertFalse("camera mode 7 uses no sensors", pref("sensors").isEnabled());
        assertFalse("always off", pref("ringsColor").isEnabled());
        assertFalse("always off", pref("starSize").isEnabled());

        ListView list = screen.getListView();
        float planet = 0, atmosphere = 0;
        // Compares the two category headings by their text size. A heading that is not found keeps
        // size 0, which the check below rejects.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (!(list.getAdapter().getItem(position) instanceof CategoryPreference))
                continue;
            TextView title = list.getAdapter().getView(position, null, list).findViewById(android.R.id.title);
            if ("Planet".equals(title.getText().toString()))
                planet = title.getTextSize();
            else if ("Atmosphere".equals(title.getText().toString()))
                atmosphere = title.getTextSize();
        }
        assertTrue("Atmosphere is a subheading of Planet", 0 < atmosphere && atmosphere < planet);
        TextView title = list.getAdapter().getView(1, null, list).findViewById(android.R.id.title);
        assertTrue("light titles on the dark blue background", Color.luminance(title.getCurrentTextColor()) > 0.5f);
    }

    /** The scene values that a planet preset, its rings and its satellite set. */
    private static List<Object> scene() {
        // Snapshot of the static scene values that the screen's choices feed. The colours are
        // captured as strings at the moment of the call.
        return Arrays.asList(PlanetPresets.auroraEnabled, PlanetPresets.gradientIndex, PlanetPresets.auroraIndex,
                PlanetPresets.ringsTypeIndex, PlanetPresets.satelliteIndex, SceneSettings.planetRotationSpeed, SceneSettings.showAtmosphere,
                SceneSettings.denseAtmosphere, SceneSettings.auroraSize, SceneSettings.enableClouds, SceneSettings.cloudSpeed,
                SceneSettings.enableLightning, SceneSettings.dynamicCloudsMode, SceneSettings.cloudCover, SceneSettings.cloudTexture,
                SceneSettings.starSize, SceneSettings.background, SceneSettings.backgroundRotationX, SceneSettings.backgroundRotationY,
                SceneSettings.ringsShadow, SceneSettings.ringsVertexSpecular, SceneSettings.ringsDiffuseLight, SceneSettings.ringsRotationX,
                SceneSettings.ringsRotationZ, SceneSettings.satelliteSize, SceneSettings.showSatelliteHaze, "" + SceneSettings.planetColor,
                "" + SceneSettings.nightSideColor, "" + SceneSettings.atmosphereColor, "" + SceneSettings.cloudColor,
                "" + SceneSettings.starColor, "" + SceneSettings.backgroundColor, "" + SceneSettings.ringColor, "" + SceneSettings.satelliteColor);
    }

    @Test
    public void aPlanetPresetIsWhatTheWallpaperThenShows() {
        open();
        AlertDialog planets = dialog("planet");
        ListView rows = planets.getListView();
        assertEquals("68 planets under 7 group headers", 75, rows.getAdapter().getCount());
        assertFalse(rows.getAdapter().isEnabled(17));
        assertEquals("Ocean worlds", ((TextView) rows.getAdapter().getView(17, null, rows).findViewById(R.id.groupName)).getText().toString());
        // Row positions count the header rows, so a preset's position and number need not match.
        View row = rows.getAdapter().getView(15, null, rows);
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        assertTrue("the stored preset 14", ((CheckedTextView) row.findViewById(R.id.check)).isChecked());
        // The dialog is closed so that choose can open it again through its own tap.
        planets.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Preset 55 rewrites the scene preferences; its rotation is stored as 5, a slider unit.
        choose("planet", "55");
        assertEquals("in slider units", 5, value("planetRotationalVelocity"));
        // The scene is read right after the choice. A new wallpaper reset with the screen as its
        // context must then rebuild exactly these values from the stored preferences.
        List<Object> shown = scene();
        ValralioWallpaper wallpaper = new ValralioWallpaper();
        wallpaper.context = screen;
        wallpaper.reset();
        assertEquals("the wallpaper reads back what the screen stored", shown, scene());

        assertTrue(pref("planetFeature").isEnabled());
        assertFalse(pref("planetNightSideColor").isEnabled());
        assertFalse(pref("enableClouds").isEnabled());
        assertTrue(pref("ringsVertexSpec").isEnabled());
        assertFalse(pref("ringsOrbitalVelocity").isEnabled());

        // Preset 12 stores its own background 14 and satellite 2, and it enables the clouds switch
        // that preset 55 left off.
        choose("planet", "12");
        assertEquals("preset 12's own background and satellite give way", "14", value("background"));
        assertEquals("2", value("satellite"));
        assertTrue(pref("enableClouds").isEnabled());
    }

    @Test
    public void aSatelliteDecidesTheCameraModesAndControlsThatNeedIt() {
        // Camera mode 9 is stored alongside a satellite, so removing the satellite must move the
        // camera to a mode that works without one.
        open("cameraMode=9", "satellite=5", "ringsType=2");
        // Satellite 0 moves the camera to mode 5 with a reset toast, keeps the rings, and disables
        // haze.
        choose("satellite", "0");
        assertEquals("5", value("cameraMode"));
        assertTrue(toasts().contains(text(R.string.cameraModeNotification_resetToDefault)));
        assertEquals("2", value("ringsType"));
        assertFalse(pref("enableSatelliteHaze").isEnabled());
        AlertDialog cameras = dialog("cameraMode");
        ListAdapter entries = cameras.getListView().getAdapter();
        // Entries 8 and 9 are disabled while 7 stays available. A disabled entry's text gets the
        // reason appended after a CRLF line break.
        assertFalse(entries.isEnabled(8));
        assertFalse(entries.isEnabled(9));
        assertTrue(entries.isEnabled(7));
        TextView entry = entries.getView(9, null, cameras.getListView()).findViewById(android.R.id.text1);
        assertEquals("Satellite observer\r\n(" + text(R.string.reason_for_disabled_camera) + ")", entry.getText().toString());
        TextView free = entries.getView(6, null, cameras.getListView()).findViewById(android.R.id.text1);
        // Reads the dialog theme's background colour so the entry text can be checked for a
        // luminance gap above one half.
        int background = cameras.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground }).getColor(0, 0);
        assertTrue("white entries on a dark dialog", Color.luminance(free.getCurrentTextColor()) - Color.luminance(background) > 0.5f);
        cameras.dismiss();

        // Satellite 12 forces rings type 0, and its size is large enough to enable haze.
        choose("satellite", "12");
        assertEquals("a satellite takes the rings away", "0", value("ringsType"));
        assertTrue("its size 10 allows haze", pref("enableSatelliteHaze").isEnabled());
        assertTrue(dialog("cameraMode").getListView().getAdapter().isEnabled(9));
    }

    @Test
    public void aRingsTypeDecidesTheRingsControlsThatApply() {
        open();
        // Rings type 5 stores its own tilt of 5 and the colour 0xFFA89C8C, and enables orbital
        // velocity.
        choose("ringsType", "5");
        assertEquals("the belt's tilt", 5, value("ringsRotationX"));
        assertEquals(0xFFA89C8C, value("ringsColor"));
        assertTrue("an asteroid belt turns", pref("ringsOrbitalVelocity").isEnabled());
    }

    @Test
    public void aCameraModeTellsWhatItDoesAndSwitchesTheSensors() {
        open();
        // Mode 7 shows its info toast first, disables sensors, and its sensors summary ends with
        // the sweep text and the no-sensors note.
        choose("cameraMode", "7");
        assertEquals(text(R.string.cameraModeNotification_noControlCamera_info), toasts().get(0));
        assertFalse(pref("sensors").isEnabled());
        assertTrue(summary(pref("sensors")).endsWith("Automatic sweep " + text(R.string.no_sensors_support)));

        choose("cameraMode", "6");
        // The latest toast is read because mode 7's toast is still in the shown list.
        assertEquals(text(R.string.cameraModeNotification_freeCamera_info), toasts().get(toasts().size() - 1));
        assertTrue(pref("sensors").isEnabled());
        assertTrue(summary(pref("sensors")).endsWith("Gyroscope"));
    }

    @Test
    public void shareAndRateOpenTheirScreens() {
        open();
        String pkg = screen.getPackageName();
        // Share must wrap an ACTION_SEND text/plain intent in a chooser, with text ending in this
        // package's store details path.
        tap("com_jalreno_android_social_shareButton");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));

        // The first rate tap must open the market: URI for this package.
        tap("com_jalreno_android_social_rateButton");
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(screen).getNextStartedActivity().getData());

        // a device without a store app: the store's web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("a.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        tap("com_jalreno_android_social_rateButton");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void aSliderStoresAnIntFromItsMinimum() {
        open();
        ListView list = screen.getListView();
        // Finds the slider's row, built with a range of 0 to 20, and drives it as a finished drag;
        // onStopTrackingTouch is what stores the value.
        for (int position = 0; position < list.getAdapter().getCount(); position++)
            if (list.getAdapter().getItem(position) == pref("satelliteOrbitalVelocity")) {
                SeekBar bar = list.getAdapter().getView(position, null, list).findViewById(android.R.id.progress);
                assertEquals(20, bar.getMax());
                bar.setProgress(3);
                ((SeekBarPreference) pref("satelliteOrbitalVelocity")).onStopTrackingTouch(bar);
            }
        // Progress 3 on a slider whose minimum is -10 stores -10 + 3 = -7 as an Integer, and the
        // summary ends with it.
        assertEquals("the slider's minimum is -10", -7, value("satelliteOrbitalVelocity"));
        assertTrue(summary(pref("satelliteOrbitalVelocity")).endsWith("-7"));
    }

    @Test
    public void theColourPickerStoresTheArgbColour() {
        open();
        AlertDialog colour = dialog("planetColor");
        List<SeekBar> channels = new ArrayList<>();
        // Gathers every SeekBar in the dialog's view tree in layout order, which the test takes as
        // alpha, red, green and blue.
        seekBars(colour.getWindow().getDecorView(), channels);
        int[] argb = { 0xFF, 0x33, 0x66, 0x99 };
        // The channels 0xFF, 0x33, 0x66 and 0x99 combine to 0xFF336699, a negative Java int that
        // equals the Integer read back.
        for (int i = 0; i < 4; i++)
            channels.get(i).setProgress(argb[i]);
        // The colour is stored only on the positive button, once the looper runs the click.
        colour.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF336699, value("planetColor"));
        assertTrue(summary(pref("planetColor")).endsWith("#FF336699"));
    }

    /**
     * Depth-first walk: a SeekBar is added and not searched further, while a ViewGroup's children
     * are searched in index order.
     */
    private static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar)
            found.add((SeekBar) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                seekBars(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void aCheckboxStoresItsSwitchUnlessItIsUnavailable() {
        open();
        // Dense atmosphere is on in the stored defaults, so one tap stores false.
        tap("enableDenseAtmosphere");
        assertEquals(false, value("enableDenseAtmosphere"));
        tap("planetFeature");
        assertEquals("preset 14 has no aurora to switch on", false, value("planetFeature"));
    }

    @Test
    public void badOrMissingListValuesShowThePlainSummary() {
        // Preset 99 has no entry and x matches no camera value, so both show only the plain
        // summary with no chosen entry appended.
        open("planet=99", "cameraMode=x");
        assertEquals("A preset: choosing one sets the options below", summary(pref("planet")));
        assertEquals("How the camera moves", summary(pref("cameraMode")));

        ((ListPreference) pref("aurora")).setValue(null);
        assertEquals("Colours of the polar lights", summary(pref("aurora")));
    }
}

package app.valralio.wallpaper;

import android.preference.Preference;

import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import com.jalreno.android.widgets.ExtCheckBoxPreference;
import com.jalreno.android.widgets.ExtListPreference;
import com.jalreno.android.widgets.ImageListPreference;
import com.jalreno.android.widgets.SeekBarPreference;
import com.jalreno.android.widgets.colorpicker.ColorPickerPreference;

/**
 * Preference change listener that holds the settings screen and its preference widgets, all
 * assigned once in the constructor. It forwards every change, together with all of them, to
 * WallpaperSettings.notifySatelliteChanged.
 */
public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public final WallpaperSettings settings;
    public final SeekBarPreference sizeSeekBar;
    public final SeekBarPreference rotationSeekBar;
    public final SeekBarPreference cloudSeekBar;
    public final SeekBarPreference satelliteSeekBar;
    public final ExtCheckBoxPreference enableCheckBox;
    public final ColorPickerPreference colorPicker;
    public final ExtListPreference listPreference;
    public final ImageListPreference imagePreference;

    public SettingsChangeListener(WallpaperSettings settings, SeekBarPreference sizeSeekBar, SeekBarPreference rotationSeekBar, SeekBarPreference cloudSeekBar, SeekBarPreference satelliteSeekBar, ExtCheckBoxPreference enableCheckBox, ColorPickerPreference colorPicker, ExtListPreference listPreference, ImageListPreference imagePreference) {
        this.settings = settings;
        this.sizeSeekBar = sizeSeekBar;
        this.rotationSeekBar = rotationSeekBar;
        this.cloudSeekBar = cloudSeekBar;
        this.satelliteSeekBar = satelliteSeekBar;
        this.enableCheckBox = enableCheckBox;
        this.colorPicker = colorPicker;
        this.listPreference = listPreference;
        this.imagePreference = imagePreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The returned boolean is the OnPreferenceChangeListener result: true lets the preference
        // store the new value, and false rejects it.
        return WallpaperSettings.notifySatelliteChanged(settings,
            sizeSeekBar, rotationSeekBar, cloudSeekBar, satelliteSeekBar, enableCheckBox, colorPicker, listPreference,
            imagePreference, preference, obj);
    }
}

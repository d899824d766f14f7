/*
 * Passes each preference change it observes to WallpaperSettings.notifySatelliteChanged, along
 * with the settings screen and eight preference widgets captured at construction. That call's
 * boolean becomes the listener's answer; under Android's OnPreferenceChangeListener contract, true
 * lets the new value be stored and false rejects it. All fields are public, final and set only in
 * the constructor, so one instance always reports against the same widgets.
 */
package app.valralio.wallpaper;

import android.preference.Preference;

import com.jalreno.android.livewallpaper.core.WallpaperSettings;
import com.jalreno.android.widgets.ExtCheckBoxPreference;
import com.jalreno.android.widgets.ExtListPreference;
import com.jalreno.android.widgets.ImageListPreference;
import com.jalreno.android.widgets.SeekBarPreference;
import com.jalreno.android.widgets.colorpicker.ColorPickerPreference;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public final WallpaperSettings settings;
    public final SeekBarPreference satelliteSize;
    public final SeekBarPreference satelliteDistance;
    public final SeekBarPreference satelliteRotationalVelocity;
    public final SeekBarPreference satelliteOrbitalVelocity;
    public final ExtCheckBoxPreference enableSatelliteHaze;
    public final ColorPickerPreference satelliteColor;
    public final ExtListPreference cameraMode;
    public final ImageListPreference ringsType;

    /**
     * Stores its arguments without checking them; a null widget is simply passed on to
     * notifySatelliteChanged on every change.
     */
    public SettingsChangeListener(WallpaperSettings settings, SeekBarPreference satelliteSize, SeekBarPreference satelliteDistance, SeekBarPreference satelliteRotationalVelocity, SeekBarPreference satelliteOrbitalVelocity, ExtCheckBoxPreference enableSatelliteHaze, ColorPickerPreference satelliteColor, ExtListPreference cameraMode, ImageListPreference ringsType) {
        this.settings = settings;
        this.satelliteSize = satelliteSize;
        this.satelliteDistance = satelliteDistance;
        this.satelliteRotationalVelocity = satelliteRotationalVelocity;
        this.satelliteOrbitalVelocity = satelliteOrbitalVelocity;
        this.enableSatelliteHaze = enableSatelliteHaze;
        this.satelliteColor = satelliteColor;
        this.cameraMode = cameraMode;
        this.ringsType = ringsType;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The changed preference and its new value come last, after the fixed widget set, so the
        // one static handler can tell which widget fired by comparing against the others.
        return WallpaperSettings.notifySatelliteChanged(settings,
            satelliteSize, satelliteDistance, satelliteRotationalVelocity, satelliteOrbitalVelocity, enableSatelliteHaze, satelliteColor, cameraMode,
            ringsType, preference, newValue);
    }
}

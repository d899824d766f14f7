package dependency;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import com.jalreno.android.livewallpapers.exoplanetslite.R;

/**
 * Makes its preference available or not from another preference's int value (a list's value
 * parsed, or a slider's int): the key comes from the attribute availabilityKey, the test from
 * setAvailabilityCheck. It follows each change of that value, since lists send no dependency
 * notice of their own.
 */
public abstract class PreferenceDependencyHelper implements SharedPreferences.OnSharedPreferenceChangeListener {
    /** Whether a value makes the preference available (java.util.function needs API 24). */
    public interface AvailabilityCheck {
        boolean test(int value);
    }

    private final Preference owner;
    private final String sourceKey;
    private AvailabilityCheck availabilityCheck;

    public PreferenceDependencyHelper(Preference owner, AttributeSet attrs) {
        this.owner = owner;
        TypedArray a = owner.getContext().obtainStyledAttributes(attrs, R.styleable.PreferenceDependencyHelper);
        sourceKey = a.getString(R.styleable.PreferenceDependencyHelper_availabilityKey);
        a.recycle();
    }

    /** Resolves a key in the owner's hierarchy. */
    protected abstract Preference findPreference(String key);

    public void setAvailabilityCheck(AvailabilityCheck check) {
        availabilityCheck = check;
    }

    public boolean hasDependencies() {
        return sourceKey != null && availabilityCheck != null;
    }

    /** Called once the owner is in its screen: applies the check and starts following the value. */
    public void attach() {
        if (!hasDependencies() || findPreference(sourceKey) == null)
            return;
        owner.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        update();
    }

    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        update();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (sourceKey.equals(key))
            update();
    }

    private void update() {
        Object value = owner.getSharedPreferences().getAll().get(sourceKey);
        if (value != null)
            owner.setEnabled(availabilityCheck.test(value instanceof Integer ? (Integer) value : Integer.parseInt(value.toString())));
    }
}

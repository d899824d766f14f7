/*
 * The dialog builds a preview strip and four sliders from 0 to 255, one per ARGB byte from alpha
 * to blue, seeded from the stored colour. Every slider move repacks the bytes into the preview.
 * Only a positive close that the change listener accepts persists the result. The HTML summary
 * shows the summary text, then either a fixed label for 0 or a square swatch of the RGB part with
 * the full hex value. Whether the preference is enabled follows another preference through
 * PreferenceDependencyHelper, attached when the preference joins its activity.
 */
package com.jalreno.android.widgets.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dependency.PreferenceDependencyHelper;

/**
 * A colour preference: its dialog picks an ARGB colour with one slider per channel over a preview,
 * and it persists the colour as an int. 0, the default, stands for the wallpaper's own colour.
 */
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private static final String[] CHANNELS = { "Alpha", "Red", "Green", "Blue" };

	private final PreferenceDependencyHelper dependencyHelper;
	private final String summaryText;
	/**
	 * These stay null until the first dialog view is built, and pickedColor reads them.
	 */
	private final SeekBar[] channels = new SeekBar[4];
	private View preview;
	private int color;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The plain summary is captured before getSummary is overridden into HTML.
		summaryText = super.getSummary() == null ? "" : super.getSummary().toString();

		dependencyHelper = new PreferenceDependencyHelper(this, attrs) {
			@Override
			protected Preference findPreference(String key) {
				return ColorPickerPreference.this.findPreferenceInHierarchy(key);
			}
		};
	}

	public PreferenceDependencyHelper getDependencyHelper() {
		return dependencyHelper;
	}

	/** Shows and stores the colour (ARGB). */
	public void setColor(int argb) {
		color = argb;
		persistInt(argb);
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When nothing is stored, getPersistedInt falls back to the current colour, which is 0 at
		// first.
		setColor(restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue);
	}

	@Override
	public CharSequence getSummary() {
		String value = color == 0 ? "built-in colour"
				: String.format("<font color=#%06x>&#9632;</font> #%08X", color & 0xFFFFFF, color);
		return "<font color=" + (isEnabled() ? "#cccccc" : "#666666") + ">" + summaryText + "</font><br/><br/>" + value;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView summaryView = view.findViewById(android.R.id.summary);
		if (summaryView != null)
			summaryView.setText(Html.fromHtml(getSummary().toString()));
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		for (int i = 0; i < 4; i++) {
			TextView label = new TextView(getContext());
			label.setText(CHANNELS[i]);
			layout.addView(label);
			channels[i] = new SeekBar(getContext());
			channels[i].setMax(255);
			// Slider i takes the byte at shift 24 - 8i, so alpha is at 24 and blue at 0. Example:
			// 0x80FF8000 gives 128, 255, 128, 0.
			channels[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
			// The listener is set after setProgress, so building the dialog never calls
			// pickedColor while later sliders are still null.
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		preview.setBackgroundColor(color);
		return layout;
	}

	/** The colour the dialog's sliders show. */
	private int pickedColor() {
		int argb = 0;
		for (int i = 0; i < 4; i++)
			argb |= channels[i].getProgress() << (24 - 8 * i);
		return argb;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		// The preview updates on every move, but nothing is stored until the dialog closes.
		preview.setBackgroundColor(pickedColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel, or a listener that refuses, leaves the colour unchanged. Setting all four
		// sliders to 0 stores 0.
		if (positiveResult && callChangeListener(pickedColor()))
			setColor(pickedColor());
	}

	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		dependencyHelper.attach();
	}

	@Override
	public void onDependencyChanged(Preference dependency, boolean disableDependent) {
		// Unless a key and a check are both set, the standard android:dependency handling applies.
		if (dependencyHelper.hasDependencies())
			dependencyHelper.onDependencyChanged(dependency, disableDependent);
		else
			super.onDependencyChanged(dependency, disableDependent);
	}
}

/*
 * The row stacks the usual title and summary above a SeekBar. The bar runs from 0 to max - min,
 * and min is added back to get the stored value. The value is persisted and shown only when the
 * user lets go, and the HTML summary dims when the preference is disabled. Whether the preference
 * is enabled follows another preference through PreferenceDependencyHelper, which is attached once
 * the row joins its activity.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dependency.PreferenceDependencyHelper;

/**
 * A slider under the row's title: persists an int from android:min (may be negative) to
 * android:max, and shows it in the summary.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final PreferenceDependencyHelper dependencyHelper;
	private final String summaryText;
	private final int min;
	private final int max;
	private int progress;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both limits are read straight from the android namespace, with 0 and 100 when the
		// attribute is absent.
		min = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
		// The summary is captured once, because getSummary is overridden below to return HTML
		// built from this plain text.
		summaryText = super.getSummary() == null ? "" : super.getSummary().toString();

		// An anonymous subclass lets the helper resolve keys through this preference's hierarchy.
		dependencyHelper = new PreferenceDependencyHelper(this, attrs) {
			@Override
			protected Preference findPreference(String key) {
				return SeekBarPreference.this.findPreferenceInHierarchy(key);
			}
		};
	}

	public PreferenceDependencyHelper getDependencyHelper() {
		return dependencyHelper;
	}

	/** Shows and stores the value. */
	public void setProgress(int value) {
		progress = value;
		persistInt(value);
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When nothing is stored, getPersistedInt falls back to the current progress, which is 0
		// at first.
		setProgress(restorePersistedValue ? getPersistedInt(progress) : (Integer) defaultValue);
	}

	@Override
	public CharSequence getSummary() {
		return "<font color=" + (isEnabled() ? "#cccccc" : "#666666") + ">" + summaryText + "</font><br/><br/><font color="
				+ (isEnabled() ? "#ff5c36" : "#555555") + ">" + progress + "</font>";
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setId(android.R.id.progress);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView summaryView = view.findViewById(android.R.id.summary);
		// The summary view is looked up by id and skipped if the row has none.
		if (summaryView != null)
			summaryView.setText(Html.fromHtml(getSummary().toString()));
		SeekBar seekBar = view.findViewById(android.R.id.progress);
		// The listener is detached while the bar is reset and then reattached.
		seekBar.setOnSeekBarChangeListener(null);
		// Example: min -10, max 10 and progress 3 give a bar of 0..20 at position 13.
		seekBar.setMax(max - min);
		seekBar.setProgress(progress - min);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/** The value is stored when the user lets go of the slider. */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// This reverses the shift: position 13 with min -10 stores 3. If the change listener
		// refuses, the old value stays.
		int value = seekBar.getProgress() + min;
		if (callChangeListener(value))
			setProgress(value);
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

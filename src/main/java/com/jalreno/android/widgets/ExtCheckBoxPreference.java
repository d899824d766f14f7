/*
 * Adds an HTML summary to a checkbox preference and hands dependency handling to a
 * PreferenceDependencyHelper. The helper looks up keys through this preference's hierarchy and is
 * attached once the preference joins an activity. When the helper reports dependencies it handles
 * dependency changes; otherwise the checkbox's own handling applies.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dependency.PreferenceDependencyHelper;

public class ExtCheckBoxPreference extends CheckBoxPreference {

	private PreferenceDependencyHelper dependencyHelper;
	private String summaryText;
	private String extraSummary;

	public ExtCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		summaryText = getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");

		// The anonymous subclass lets the helper find other preferences through this preference's
		// hierarchy.
		dependencyHelper = new PreferenceDependencyHelper(this, attrs) {
			@Override
			protected Preference findPreference(String key) {
				return ExtCheckBoxPreference.this.findPreferenceInHierarchy(key);
			}
		};
	}

	/**
	 * Returns the string resource when the attribute references one, the literal text when it is
	 * plain, or the default when it is missing.
	 */
	private String getStringAttribute(AttributeSet attrs, String ns, String name, String defaultValue) {
		int id = attrs.getAttributeResourceValue(ns, name, -1);
		if (id == -1) {
			String s = attrs.getAttributeValue(ns, name);
			return s != null ? s : defaultValue;
		}
		else
			return getContext().getString(id);
	}

	public PreferenceDependencyHelper getDependencyHelper() {
		return dependencyHelper;
	}

    @Override
    public CharSequence getSummary() {
        // With no extra note the plain summary is returned, so no HTML is produced.
        if (extraSummary == null || extraSummary.equals(""))
        {
            return summaryText;
        }

        final String textColor = isEnabled() ? "#cccccc" : "#666666";
        return "<font color="+textColor+">"+summaryText+"</font>"+"<br/><br/><font color=#ff0000>"
           		+extraSummary+"</font>";
     }
    @Override
    protected void onAttachedToActivity() {
       super.onAttachedToActivity();
       // Attached after the base call has joined the preference to its hierarchy, which the
       // helper's lookups search.
       dependencyHelper.attach();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
          // Replaces the summary set by the base bind with the parsed HTML.
          summaryView.setText(Html.fromHtml(""+getSummary()));
        }
    }
 
    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
    	if (dependencyHelper.hasDependencies())
    		dependencyHelper.onDependencyChanged(dependency, disableDependent);
    	else
            super.onDependencyChanged(dependency, disableDependent);
    }
}

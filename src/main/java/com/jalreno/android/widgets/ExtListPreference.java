/*
 * Extends a list preference with per-entry disabling, notes shown under entries, an HTML summary,
 * and dependency handling passed to a PreferenceDependencyHelper. Entries are disabled either by a
 * styled boolean array or by notes set at run time through setItemNote, and EntryListAdapter greys
 * those rows, appends the note and blocks clicks on them. getSummary combines the summary text,
 * the selected entry and an optional extra line set through setExtraSummary, and onBindView
 * renders the result as HTML.
 */
package com.jalreno.android.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.valralio.wallpaper.AttributeIds;

import dependency.PreferenceDependencyHelper;

public class ExtListPreference extends ListPreference {

	private PreferenceDependencyHelper dependencyHelper;
	/**
	 * Null when the flags attribute is absent or empty, meaning every entry is enabled.
	 */
	private boolean[] enabledItems = null;
	private String disabledNote = null;
	private String summaryText;
	private String extraSummary;

	/**
	 * Notes keyed by entry index; an entry with a note is disabled whatever its flag says. The map
	 * is created when the first note is set.
	 */
	private SparseArray<String> itemNotes;

	public ExtListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		summaryText = getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");

		TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.listAttributes);

		CharSequence[] enabledValues = a.getTextArray(1);
		if (enabledValues != null && enabledValues.length > 0) {
			enabledItems = new boolean[enabledValues.length];
			for (int i=0; i<enabledValues.length; i++) {
				String value = enabledValues[i].toString();
				// A "1" counts as true; any text other than "true", in any letter case, counts as
				// false.
				if (value.equals("1")) value = "true";
				enabledItems[i] = Boolean.parseBoolean(value);
			}
		}

		disabledNote = a.getString(0);

		a.recycle();

		dependencyHelper = new PreferenceDependencyHelper(this, attrs) {
			@Override
			protected Preference findPreference(String key) {
				return ExtListPreference.this.findPreferenceInHierarchy(key);
			}
		};
	}

	private String getStringAttribute(AttributeSet attrs, String ns, String name, String defaultValue) {
		int id = attrs.getAttributeResourceValue(ns, name, -1);
		if (id == -1) {
			String s = attrs.getAttributeValue(ns, name);
			return s != null ? s : defaultValue;
		}
		else
			return getContext().getString(id);
	}

    @Override
    public CharSequence getSummary() {
 	   int index = findIndexOfValue(getValue());

       final String textColor = isEnabled() ? "#cccccc" : "#666666";
       // Both colors dim when the preference is disabled.
       final String summaryColor = isEnabled() ? "#ff5c36" : "#555555";
    	// Without a matching value the selected-entry line is left out and only the plain summary
    	// text is used.
    	String summary = index == -1 ? summaryText :
                "<font color="+textColor+">"+summaryText+"</font>"+"<br/><br/><font color="+summaryColor+">"+getEntries()[index]+"</font>";

        if (extraSummary == null || extraSummary.isEmpty()) {
        	return summary;
        }
        else {
        	// The extra summary is added as a further block in the value color, giving summary,
        	// entry and extra text one below another.
        	return summary + "<br/><br/><font color="+summaryColor+">"+extraSummary+"</font>";
        }
     }

    public String getSelectedEntry() {
    	// Returns null when the stored value matches no entry value.
    	int index = findIndexOfValue(getValue());

    	if (index == -1)
    		return null;
    	else
    	    return getEntries()[index].toString();
    }

    public void setExtraSummary(String summary) {
    	extraSummary = summary;
    }

    public void setItemNote(int index, String note) {
    	// A null note removes any note at that index, so the entry falls back to its flag; the map
    	// is not created just to delete from it.
    	if (note == null) {
    		if (itemNotes == null)
    			return;
    		itemNotes.delete(index);
    	}
    	else {
    		if (itemNotes == null)
    	    	itemNotes = new SparseArray<String>();
    		itemNotes.put(index, note);
    	}
    }

    @Override
    protected void onAttachedToActivity() {
       super.onAttachedToActivity();
       dependencyHelper.attach();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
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

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The adapter supplies the row views, and the base setup that follows adds the checked row
        // and the click handling.
        builder.setAdapter(new EntryListAdapter(getContext(), getEntries()),this);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void setValue(String value) {
	   super.setValue(value);
       // The listener is notified after the value is already stored, and its answer does not undo
       // the store.
       callChangeListener(value);
    }

    private class EntryListAdapter extends ArrayAdapter<CharSequence> {
		
		public EntryListAdapter(Context context, CharSequence[] entries) {
			super(context, android.R.layout.select_dialog_singlechoice, entries);
		}
		
        @Override
        public boolean areAllItemsEnabled(){
            // Only with no flags and no notes can the list skip asking isEnabled for each row.
            return enabledItems == null && itemNotes == null;
        }
	
        @Override
        public boolean isEnabled(int position){
            // A note disables the row before the flags are checked.
            if (itemNotes != null && itemNotes.get(position) != null)
                return false;
            else {
                if (enabledItems == null)
                    return true;
                else
                    return enabledItems[position];
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             // The base row comes from the platform single-choice layout, whose text view has the
             // id text1.
             View row = super.getView(position, convertView, parent);

             TextView tv = row.findViewById(android.R.id.text1);

            if ((itemNotes != null && itemNotes.get(position) != null) ||
                   (enabledItems != null && ! enabledItems[position])) {
               tv.setTextColor(Color.GRAY);
               // A row's own note takes priority over the shared disabled note. Both go on a new
               // line, so entry "Mars" with note "needs data" shows "Mars" with "(needs data)"
               // beneath it.
               String suffixText = (itemNotes != null && itemNotes.get(position) != null) ? "\r\n("+itemNotes.get(position)+")" :
                    (disabledNote != null ? "\r\n("+disabledNote+")" : "");
               String text = getItem(position)+suffixText;
               tv.setText(text);
           }
           else
               tv.setTextColor(Color.WHITE);

             return row;
       }
    }
}

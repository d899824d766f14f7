/*
 * Shows a preference as a category or subcategory title row, choosing between two layouts from a
 * boolean styled attribute.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.valralio.wallpaper.AttributeIds;

import com.jalreno.android.livewallpapers.exoplanetslite.R;

public class CategoryPreference extends Preference {

    private final String className = getClass().getName();
    private boolean subcategory = false;

	public CategoryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	    TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.categoryAttributes);
	    // Attribute 0 of the category attributes selects the subcategory layout and defaults to
	    // false when absent.
	    subcategory = a.getBoolean(0, false);
	    a.recycle();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		RelativeLayout layout = null;

		// The base view is built but not returned; the inflated layout takes its place.
		super.onCreateView(parent);

		try {
			LayoutInflater inflater = (LayoutInflater)
					getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			layout = (RelativeLayout)inflater.inflate(subcategory ?
					R.layout.subcategory_preference : R.layout.category_preference, parent, false);
		}
		catch(Exception e) {
			// If inflation fails, the error is logged and null is returned as the view.
			Log.e(className, "Error creating info preference", e);
		}

		return layout;
	}
}

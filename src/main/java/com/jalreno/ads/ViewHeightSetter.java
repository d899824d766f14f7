/*
 * Converter that parses a string as an integer height in pixels, sets it on the view's layout
 * params, and requests layout. Non-numeric input throws NumberFormatException.
 */
package com.jalreno.ads;

import android.view.View;

class ViewHeightSetter implements Converter<String, Void> {
	final View view;

	ViewHeightSetter(View view) {
		this.view = view;
	}

	@Override
	public Void convert(String value) {
		view.getLayoutParams().height = Integer.parseInt(value);
		view.requestLayout();
		return null;
	}
}

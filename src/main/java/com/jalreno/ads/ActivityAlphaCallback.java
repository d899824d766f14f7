/*
 * Applies each animated value, received as a string, as the alpha of the held layout.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

/**
 * Callback that applies the animated alpha value to the activity layout.
 */
class ActivityAlphaCallback implements Converter {

    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    ActivityAlphaCallback(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public Object convert(Object value) {
        return applyAlpha((String) value);
    }

    public Void applyAlpha(String animatedValue) {
        // Float.parseFloat turns text such as "0.5" into alpha 0.5, and it throws
        // NumberFormatException on text that isn't a number.
        layout.setAlpha(Float.parseFloat(animatedValue));
        return null;
    }
}

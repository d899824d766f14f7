package com.jalreno.ads;

import android.widget.RelativeLayout;

/**
 * Fades the layout in from transparent to opaque over one second.
 */
class AlphaFadeRunnable implements Runnable {

    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    AlphaFadeRunnable(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        Converter converter = new LayoutAlphaCallback(this);
        // Animates from 0 to 1 over 1000 ms. The converter sets the layout's alpha to each frame's
        // value.
        AdHelper.animateValue(false, 0.0f, 1.0f, 1000, null, null, converter);
    }
}

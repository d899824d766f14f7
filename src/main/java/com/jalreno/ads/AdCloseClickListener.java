package com.jalreno.ads;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Starts the video on the activity and clears the layout when the ad
 * close button is clicked.
 */
class AdCloseClickListener implements View.OnClickListener {

    final AdJalrenoActivity activity;
    final RelativeLayout layout;

    AdCloseClickListener(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Starts the video before removing the layout's children.
        activity.startVideo();
        layout.removeAllViews();
    }
}

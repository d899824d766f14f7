package com.jalreno.ads;

import android.view.View;

/**
 * Closes the parent AdJalrenoActivity when the close button is clicked.
 */
class CloseClickListener implements View.OnClickListener {

    final AdJalrenoActivity activity;

    CloseClickListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the activity and sets no result.
        activity.finish();
    }
}

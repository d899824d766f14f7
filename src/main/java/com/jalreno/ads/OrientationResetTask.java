/*
 * Gives the host activity's orientation back to the user and then drops the reference;
 * hostActivity must not be null when this runs.
 */
package com.jalreno.ads;

import android.content.pm.ActivityInfo;

class OrientationResetTask implements Runnable{
    final AdJalrenoActivity activity;
    OrientationResetTask(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        this.activity.hostActivity = null;
    }
}

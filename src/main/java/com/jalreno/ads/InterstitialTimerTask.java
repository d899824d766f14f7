/*
 * Polling tick for InterstitialAd's timer. A null context cancels the timer, and no network means
 * waiting for the next tick. Otherwise the timer is cancelled and cleared so the request is made
 * once, and an InterstitialRequestTask is posted to the UI thread, which requires context to be an
 * Activity.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

class InterstitialTimerTask extends TimerTask {
    final Context context;
    final InterstitialAd interstitial;

    InterstitialTimerTask(InterstitialAd interstitialAd, Context context) {
        this.interstitial = interstitialAd;
        this.context = context;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (this.context == null) {
            AdHelper.cancelTimer(this.interstitial.timer);
        } else if (!Utils.isNetworkAvailable(this.context)) {
        } else {
            AdHelper.cancelTimer(this.interstitial.timer);
            this.interstitial.timer = null;
            Log.i(AdJalrenoSDK.TAG, "Request interstitial data...");
            ((Activity) this.context).runOnUiThread(new InterstitialRequestTask(this));
        }
    }
}

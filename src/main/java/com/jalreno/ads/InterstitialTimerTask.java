package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

class InterstitialTimerTask extends TimerTask {
    final Context context;
    final InterstitialAd manager;

    InterstitialTimerTask(InterstitialAd interstitialAd, Context context) {
        this.manager = interstitialAd;
        this.context = context;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        Context context = this.context;
        if (context == null) {
            AdHelper.cancelTimer(this.manager.timer);
        } else if (!Utils.isNetworkAvailable(context)) {
        } else {
            AdHelper.cancelTimer(this.manager.timer);
            this.manager.timer = null;
            Log.i(AdJalrenoSDK.TAG, "Request interstitial data...");
            ((Activity) this.context).runOnUiThread(new InterstitialRequestTask(this));
        }
    }
}

package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

/**
 * Custom WebView for banner ads that manages the countdown timer
 * lifecycle. Starts the countdown when attached to the window
 * and cancels it when detached.
 */
class BannerWebView extends WebView {

    final AdJalrenoBannerPreference preference;
    private boolean attached;

    public BannerWebView(AdJalrenoBannerPreference preference, Context context) {
        super(context);
        this.preference = preference;
    }

    @Override
    protected void onAttachedToWindow() {
        // Guards against attaching twice in a row, which would start a second countdown. A repeat
        // attach also skips super.
        if (attached) return;
        super.onAttachedToWindow();
        preference.startCountdown();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the countdown. The null token then removes every pending callback and message on
        // the view's handler before detaching.
        AdHelper.cancelTimer(preference.countdownTimer);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
        attached = false;
    }
}

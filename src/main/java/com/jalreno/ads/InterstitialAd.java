package com.jalreno.ads;

import android.content.Context;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.Timer;

/**
 * Manages full-screen interstitial ad content in a headless WebView.
 * Uses a polling timer to check when the ad is ready to display.
 */
class InterstitialAd extends AdWebViewBase {

    /**
     * Shared by every instance; while it is false, startPolling starts no timer.
     */
    private static boolean enabled;

    InterstitialAd() {
        super("I");
    }

    static void setEnabled(boolean enabled) {
        InterstitialAd.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the ad as ready.
     */
    private void markReady() {
        ready = true;
        Log.i(AdJalrenoSDK.TAG, "Interstitial is ready");
    }

    @Override
    boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Each branch ends by returning true. A null message marks the ad ready only in debug
        // mode.
        if (message == null) {
            if (AdJalrenoSDK.isDebug()) markReady();
            return true;
        }
        // An empty message is handled like null: it marks the ad ready only in debug mode.
        if (message.equals("")) {
            if (AdJalrenoSDK.isDebug()) {
                markReady();
                return true;
            }
        } else {
            if (message.equals("undefined")) {
                return true;
            }
            // Message format: "<package>&<invertLogo flag>"
            String[] parts = message.split("&");
            this.adPackage = parts[0];
            invertLogo = parts.length > 1 && parts[1].equals("1");
            markReady();
        }
        return true;
    }

    @Override
    void onPageLoaded() {
        // The page's reply comes back through onJsAlert.
        webView.loadUrl("javascript:alert(getParams())");
    }

    /**
     * Starts polling for interstitial ad readiness.
     * Polls every second until close() is called.
     */
    void startPolling(Context context) {
        // Does nothing once the ad is ready. Any earlier timer is cancelled first, so only one
        // timer polls at a time.
        if (!ready && enabled) {
            AdHelper.cancelTimer(timer);
            timer = new Timer();
            timer.scheduleAtFixedRate(new InterstitialTimerTask(this, context), 0, 1000);
        }
    }

    /**
     * Closes the interstitial ad, stops the polling timer,
     * and destroys the WebView.
     */
    void close() {
        // Resets ready, so a later startPolling call can run again.
        ready = false;
        adPackage = "";
        AdHelper.cancelTimer(timer);
        AdHelper.destroyWebView(webView, true);
        webView = null;
    }
}

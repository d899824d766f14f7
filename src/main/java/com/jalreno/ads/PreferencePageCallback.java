/*
 * Reacts to the banner preference's web page. When the page finishes loading, it zeroes the
 * countdown and passes the preloader and its hide task to AdHelper.fadeView. A JavaScript prompt
 * with message "1" or "2" stops the countdown timer and suppresses the SDK.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class PreferencePageCallback implements WebViewCallback {
    final AdJalrenoBannerPreference preference;

    PreferencePageCallback(AdJalrenoBannerPreference adJalrenoBannerPreference) {
        this.preference = adJalrenoBannerPreference;
    }

    @Override // com.jalreno.ads.WebViewCallback
    public void onPageFinished(WebView webView, String url) {
        this.preference.secondsLeft = 0;
        AdHelper.fadeView(this.preference.preloader, false, 500, 0, this.preference.preloaderHideTask);
    }

    @Override // com.jalreno.ads.WebViewCallback
    public boolean onJsPrompt(WebView webView, String url, String message, JsResult jsResult) {
        // Every path returns true, so the prompt counts as handled whatever its message.
        if (webView == null) {
            return true;
        }
        if (message.equals("1")) {
            AdHelper.cancelTimer(this.preference.countdownTimer);
            if (AdJalrenoSDK.isDebug()) {
                // In debug mode a "1" only stops the timer: nothing is suppressed and no close is
                // scheduled.
                return true;
            }
            AdJalrenoSDK.setSuppressed(true);
            if (!this.preference.isPersistent()) {
                // A persistent banner stays open; any other banner is closed by the task seven
                // seconds later.
                webView.postDelayed(new BannerCloseTask(this, webView), 7000L);
            }
        }
        if (message.equals("2")) {
            AdHelper.cancelTimer(this.preference.countdownTimer);
            AdJalrenoSDK.setSuppressed(true);
            AdHelper.collapseView(this.preference.container, 700);
            return true;
        }
        return true;
    }
}

/*
 * When run, hands a DelayedCloseTask to AdHelper.runOnWebView for the given WebView, which
 * collapses that banner view.
 */
package com.jalreno.ads;

import android.webkit.WebView;

class BannerCloseTask implements Runnable {
    final PreferencePageCallback parent;
    final WebView webView;

    BannerCloseTask(PreferencePageCallback callback, WebView webView) {
        this.parent = callback;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdHelper.runOnWebView(this.webView, new DelayedCloseTask(this));
    }
}

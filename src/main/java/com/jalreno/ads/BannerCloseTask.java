package com.jalreno.ads;

import android.webkit.WebView;

class BannerCloseTask implements Runnable {
    final BannerWebViewClient parent;
    final WebView webView;

    BannerCloseTask(BannerWebViewClient bannerWebViewClient, WebView webView) {
        this.parent = bannerWebViewClient;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdHelper.runOnWebView(this.webView, new DelayedCloseTask(this));
    }
}

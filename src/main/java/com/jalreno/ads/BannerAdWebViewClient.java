/*
 * WebView client for banners that passes page-finished events to a callback, shows local HTML
 * content on load errors, and handles every link click itself. A click only counts when
 * productionMode is on and the network is up; redirect or error URLs show the local content, and
 * any other URL is reported as an install tracked with "B".
 */
package com.jalreno.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerAdWebViewClient extends WebViewClient {
    final boolean isClosable;
    final WebViewCallback listener;

    BannerAdWebViewClient(boolean isClosable, WebViewCallback listener) {
        this.isClosable = isClosable;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        this.listener.onPageFinished(webView, url);
        if(webView != null) {
            // Runs after the listener, so the listener sees the page before the banner script is
            // stopped.
            webView.loadUrl("javascript:alert(AdJalreno_stopBanner())");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AdHelper.loadHtmlContent(view, 1, isClosable);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in every branch keeps the WebView from navigating on its own.
        if(!AdJalrenoManager.productionMode) return true;
        if(!Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) return true;
        if(url.contains("redirect") || url.contains("error.")) {
            AdHelper.loadHtmlContent(view, 1, this.isClosable);
            return true;
        }
        String packageName = url.replace("market://details?id=", "");
        AdJalrenoManager.trackInstallDetection(AdJalrenoSDK.getCurrentActivity(), "B", packageName, url);
        // Turns later clicks into no-ops at the first check until the flag is set again.
        AdJalrenoManager.productionMode = false;
        return true;
    }
}

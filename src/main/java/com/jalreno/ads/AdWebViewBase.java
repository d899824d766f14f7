/*
 * Base for ad pages shown in a WebView, holding the placement, the ad package and ready/started
 * flags for subclasses. createWebView builds a full-size black WebView with JavaScript and DOM
 * storage on, attaches this object's WebView and chrome clients, and starts loading the URL with
 * AdHelper's auth headers. Subclasses react to page loads and JavaScript alerts through the two
 * abstract methods. runInitScript sends the page's init call once the WebView exists, and
 * reportImpression registers a view for the placement and current package.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Timer;

abstract class AdWebViewBase {
    protected boolean started;
    protected boolean ready;
    protected boolean invertLogo;
    protected WebView webView;
    protected String adPackage;
    protected String placement;
    protected Timer timer;

    AdWebViewBase(String placement) {
        this.placement = placement;
    }

    final String getAdPackage() { return this.adPackage; }
    boolean isReady() { return this.ready; }
    WebView getWebView() { return webView; }

    @SuppressLint("SetJavaScriptEnabled")
    protected WebView createWebView(Context context, String url) {
        WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.BLACK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Fills the parent RelativeLayout in both directions.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new AdWebViewClient(this, context));
        webView.setWebChromeClient(new AdWebChromeClient(this));
        // The auth headers go only with this first request, as extra headers to loadUrl.
        webView.loadUrl(url, AdHelper.getAuthHeaders());
        return webView;
    }

    void runInitScript() {
        // A javascript: URL returns no value, so the result of AdJalreno_init is wrapped in
        // alert() to come back as a JavaScript alert to the chrome client. Needs webView to be
        // assigned first.
        webView.loadUrl("javascript:alert(AdJalreno_init())");
    }

    void reportImpression(Context context) { AdJalrenoManager.registerImpression(context, placement, getAdPackage()); }

    abstract void onPageLoaded();
    abstract boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean isLogoInverted() { return this.invertLogo; }
}

package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Page-finished and JS prompt hooks. BannerPageCallback and PreferencePageCallback implement them
 * for the banner and the banner preference.
 */
interface WebViewCallback
{
    void onPageFinished(WebView view, String url);
    boolean onJsPrompt(WebView view, String url, String message, final JsResult result);
}

/*
 * Posted with a delay by BannerPageCallback, this runs a DelayedCall for that callback on the
 * banner's web view.
 */
package com.jalreno.ads;

import android.webkit.WebView;

class WebViewRefreshTask implements Runnable
{
    final BannerPageCallback owner;
    final WebView webView;

    WebViewRefreshTask(BannerPageCallback owner, WebView webView)
    {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void run()
    {
        AdHelper.runOnWebView(webView, new DelayedCall(this));
    }
}

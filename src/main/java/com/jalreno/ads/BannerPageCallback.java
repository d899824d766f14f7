/*
 * Reacts to events from the banner web view. A finished page restarts the refresh count and hides
 * the preloader, and JS prompts carry codes from the page.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerPageCallback implements WebViewCallback
{
    final AdJalrenoBanner banner;

    BannerPageCallback(AdJalrenoBanner banner)
    {
        this.banner = banner;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // When the SDK is enabled, zeroing secondsLeft restarts BannerRefreshTimer's 30-tick count
        // from when the page finished.
        if (AdHelper.isSdkEnabled())
            banner.secondsLeft = 0;

        AdHelper.fadeView(banner.preloader, false, 500, 0, banner.preloaderHideTask);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, final JsResult result)
    {
        if (view == null) {
            return true;
        }

        // suppress loading banners if message == 1
        if (message.equals("1")) {
            AdHelper.cancelTimer(banner.countdownTimer);

            // In debug mode the countdown stops, but banners are not suppressed or refreshed.
            if (AdJalrenoSDK.isDebug()) {
                return true;
            }

            AdJalrenoSDK.setSuppressed(true);

            if (!banner.isPersistent()) {
                // Non-persistent banners post WebViewRefreshTask on the web view 7 seconds later
                // (7 * 1000 = 7000 ms).
                view.postDelayed(new WebViewRefreshTask(this, view), 7 * 1000);
            }
        }

        // Code "2" suppresses banners and collapses the banner over 700 ms.
        if (message.equals("2")) {
            AdHelper.cancelTimer(banner.countdownTimer);
            AdJalrenoSDK.setSuppressed(true);
            AdHelper.collapseView(banner, 700);
        }

        // Every prompt, known code or not, is reported as handled.
        return true;
    }

}

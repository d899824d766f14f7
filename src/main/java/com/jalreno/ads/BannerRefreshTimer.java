/*
 * Counts ticks for the banner's refresh. A tick counts only while the banner is visible and
 * focused, the screen is on, and, if the SDK is disabled, no ready wait is pending. Every 30
 * counted ticks it either ends a running countdown by showing the banner, or runs BannerReloadCall
 * on the web view.
 */
package com.jalreno.ads;

import android.os.PowerManager;
import android.view.View;

import java.util.TimerTask;

class BannerRefreshTimer extends TimerTask
{
    final AdJalrenoBanner banner;
    final PowerManager powerManager;

    BannerRefreshTimer(AdJalrenoBanner banner, PowerManager manager)
    {
        this.banner = banner;
        powerManager = manager;
    }

    @Override
    public void run()
    {
        if (!AdHelper.isViewVisible(banner)) {
            return;
        }

        if (!banner.hasWindowFocus()) {
            return;
        }

        if (!AdHelper.isScreenOn(powerManager)) {
            return;
        }

        if (!AdHelper.isSdkEnabled() && banner.waitingForReady) {
            return;
        }

        // Ticks skipped by the checks above do not count toward the 30.
        banner.secondsLeft += 1;

        // refresh after 30 ticks
        if (banner.secondsLeft >= 30) {
            // reset waiting seconds
            banner.secondsLeft = 0;

            // check if banner is counting down
            if (banner.countingDown) {
                banner.countingDown = false;
                // stop counting and reload banner
                banner.postVisibility(true);
                return;
            }

            AdHelper.runOnWebView(banner.webView, new BannerReloadCall(this));
        }
    }
}

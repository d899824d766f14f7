/*
 * Decides how to show the banner. With network and no suppression, it expands a collapsed banner
 * and then loads it. Otherwise it cancels the countdown if suppressed, and either loads local HTML
 * for a persistent banner or collapses a non-persistent one.
 */
package com.jalreno.ads;

class BannerShowTask implements Runnable
{
    final AdJalrenoBanner banner;
    final boolean force;

    BannerShowTask(AdJalrenoBanner banner, boolean force)
    {
        this.banner = banner;
        this.force = force;
    }

    @Override
    public void run()
    {
        // do not show banner if core variable is not defined
        if (AdJalrenoManager.activeManager == null)
            return;

        if (Utils.isNetworkAvailable(this.banner.getContext()) && !AdJalrenoSDK.isSuppressed())
        {
            // A layout height of 1 marks a collapsed banner, which grows to 70 dp over 700 ms.
            boolean needToExpand = this.banner.getLayoutParams().height == 1;

            if (needToExpand) {
                final int bannerHeightP = Utils.dpToPx(70);
                AdHelper.expandView(this.banner, bannerHeightP, 700);
            }

            if (this.banner.webView == null) {
                return;
            }

            // The load is delayed by the same 700 ms so it begins once the expand time has passed.
            this.banner.webView.postDelayed(new BannerLoadTask(this), needToExpand ? 700 : 0);
        }
        else {
            if (AdJalrenoSDK.isSuppressed()) {
                AdHelper.cancelTimer(this.banner.countdownTimer);
            }

            if (this.banner.isPersistent()) {
                // If the network is up here, suppression must be why we reached this branch, and
                // state 2 is passed; when offline, state 3 is passed.
                int state = Utils.isNetworkAvailable(this.banner.getContext()) ? 2 : 3;
                AdHelper.loadHtmlContent(this.banner.webView, state, true);
            }
            else {
                AdHelper.runOnWebView(this.banner.webView, new FallbackCall(this));
            }
        }
    }
}

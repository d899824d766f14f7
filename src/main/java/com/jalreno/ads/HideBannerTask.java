package com.jalreno.ads;

import android.view.View;

class HideBannerTask implements Runnable {
    final AdJalrenoBanner banner;

    HideBannerTask(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        // Does nothing if the banner's web view doesn't exist yet or was cleared.
        if (banner.innerWebView != null) {
            banner.innerWebView.setVisibility(View.GONE);
        }
    }
}

/*
 * Runnable that hides the banner's preloader view with GONE, and does nothing when the banner has
 * no preloader.
 */
package com.jalreno.ads;

import android.view.View;

class HidePreloaderTask implements Runnable {
    final AdJalrenoBanner banner;

    HidePreloaderTask(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.preloader != null) {
            banner.preloader.setVisibility(View.GONE);
        }
    }
}

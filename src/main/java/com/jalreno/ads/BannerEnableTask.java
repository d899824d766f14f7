package com.jalreno.ads;

class BannerEnableTask implements Runnable {
    final AdJalrenoBannerPreference banner;

    BannerEnableTask(AdJalrenoBannerPreference banner){
        this.banner = banner;
    }

    @Override
    public void run() {
        // Sets only the visible flag, not the View's visibility; does nothing without an ad view.
        if(banner.adView != null) {
            banner.adView.visible = true;
        }
    }
}

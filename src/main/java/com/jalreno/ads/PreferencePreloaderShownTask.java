package com.jalreno.ads;

class PreferencePreloaderShownTask implements Runnable {
    final AdJalrenoBannerPreference banner;

    PreferencePreloaderShownTask(AdJalrenoBannerPreference banner){
        this.banner = banner;
    }

    @Override
    public void run() {
        // Sets only the visible flag, not the View's visibility; does nothing without a preloader.
        if(banner.preloader != null) {
            banner.preloader.visible = true;
        }
    }
}

package com.jalreno.ads;

import android.view.View;

class HidePreferencePreloaderTask implements Runnable{
    final AdJalrenoBannerPreference banner;
    HidePreferencePreloaderTask(AdJalrenoBannerPreference banner){
        this.banner = banner;
    }

    @Override
    public void run() {
        // Hides both the view and its visible flag; does nothing without a preloader.
        if(banner.preloader != null) {
            banner.preloader.setVisibility(View.GONE);
            banner.preloader.visible = false;
        }
    }
}

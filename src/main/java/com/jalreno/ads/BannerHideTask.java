package com.jalreno.ads;

import android.view.View;

class BannerHideTask implements Runnable{
    final AdJalrenoBannerPreference banner;
    BannerHideTask(AdJalrenoBannerPreference banner){
        this.banner = banner;
    }

    @Override
    public void run() {
        // Hides both the view and its visible flag; does nothing without an ad view.
        if(banner.adView != null) {
            banner.adView.setVisibility(View.GONE);
            banner.adView.visible = false;
        }
    }
}

package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

/**
 * Runs once per timer tick and counts ticks toward a 30-tick rotation. Ticks where the banner is
 * hidden or unfocused, or the screen is off, return early and do not count.
 */
class BannerTickTask extends TimerTask {
    final AdJalrenoBannerPreference banner;
    final PowerManager powerManager;

    BannerTickTask(AdJalrenoBannerPreference banner, PowerManager powerManager){
        super();
        this.banner = banner;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if(banner.isHostDestroyed()) {
            banner.postReleaseResources();
            return;
        }
        // Check if the view is displayed on the screen
        if(!AdHelper.isViewVisible(banner.container)) return;
        // Check if the view is in focus
        if(!banner.container.hasWindowFocus()) return;
        // Check if the screen is on
        if(!AdHelper.isScreenOn(powerManager)) return;
        // A pending load resets the count to 30. If no banners are available or they are
        // suppressed, a persistent banner updates its view and any other releases its resources.
        if(AdHelper.isSdkEnabled() && banner.pendingLoad) {
            banner.secondsLeft = 30;
            banner.pendingLoad = false;
            banner.countingDown = false;
            if(!AdJalrenoSDK.areBannersAvailable() || AdJalrenoManager.activeManager.bannersSuppressed) {
                if(banner.isPersistent()){
                    banner.container.post(new ViewUpdateRunnable(this));
                }else{
                    banner.postReleaseResources();
                }
                return;
            }
        }else if(!AdHelper.isSdkEnabled() && banner.pendingLoad){
            return;
        }
        banner.secondsLeft++;
        // Time to show the next banner
        if(banner.secondsLeft >= 30) {
            banner.secondsLeft = 0;
            // At 30 ticks, a running countdown reveals the banner; otherwise the container is
            // refreshed.
            if(banner.countingDown) {
                banner.countingDown = false;
                banner.postVisibility(true);
            }else{
                AdHelper.runOnWebView(banner.container, new ViewRefreshCallable(this));
            }
        }
    }

}

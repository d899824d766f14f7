/*
 * Callable that calls the banner preference's loadAd when run and returns null, so the load can be
 * submitted as a task.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerPreferenceTask implements Callable {
    final AdJalrenoBannerPreference preference;

    BannerPreferenceTask(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public Void call() {
        this.preference.loadAd();

        return null;
    }
}

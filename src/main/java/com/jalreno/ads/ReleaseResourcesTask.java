package com.jalreno.ads;

/**
 * Releases the banner preference's resources when run.
 */
class ReleaseResourcesTask implements Runnable {

    final AdJalrenoBannerPreference preference;

    ReleaseResourcesTask(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        // Defers releaseResources to whichever thread runs this task.
        preference.releaseResources();
    }
}

/*
 * Runnable that loads HTML content into the ticking banner's container through
 * AdHelper.loadHtmlContent, passing 0 and false.
 */
package com.jalreno.ads;

class ViewUpdateRunnable implements Runnable {
    final BannerTickTask owner;

    ViewUpdateRunnable(BannerTickTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdHelper.loadHtmlContent(this.owner.banner.container, 0, false);
    }
}

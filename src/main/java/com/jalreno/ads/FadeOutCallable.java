package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Collapses the banner container over 700ms.
 * Used when no network is available or ads are suppressed and the banner
 * is not persistent.
 */
class FadeOutCallable implements Callable {

    final BannerRefreshTask owner;

    FadeOutCallable(BannerRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public Void call() {
        // Takes 700 ms, the same time BannerRefreshTask uses to expand the container.
        AdHelper.collapseView(owner.preference.container, 700);
        return null;
    }
}

/*
 * Callable that calls the ticking banner's postVisibility with false and returns null, so the call
 * can be run as a task.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ViewRefreshCallable implements Callable {
    final BannerTickTask owner;

    ViewRefreshCallable(BannerTickTask owner) {
        this.owner = owner;
    }

    @Override
    public Void call() {
        this.owner.banner.postVisibility(false);

        return null;
    }
}

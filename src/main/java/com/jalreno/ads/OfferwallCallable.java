/*
 * Callable that starts the offerwall adapter's refresh timer and returns null, since it has no
 * result.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class OfferwallCallable implements Callable<Void> {
    final OfferwallAdapter adapter;

    OfferwallCallable(OfferwallAdapter offerwallAdapter) {
        this.adapter = offerwallAdapter;
    }

    @Override // java.util.concurrent.Callable
    public Void call() {
        this.adapter.startRefreshTimer();
        return null;
    }
}

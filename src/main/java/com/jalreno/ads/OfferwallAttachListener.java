/*
 * Ties the offerwall refresh timer to the list's window: on attach it starts only if the SDK is
 * enabled and no load has been requested; on detach the timer is cancelled and cleared.
 */
package com.jalreno.ads;

import android.view.View;

class OfferwallAttachListener implements View.OnAttachStateChangeListener {
    final OfferwallAdapter adapter;

    OfferwallAttachListener(OfferwallAdapter offerwallAdapter) {
        this.adapter = offerwallAdapter;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
        if (!AdHelper.isSdkEnabled()) {
            return;
        }
        if (!this.adapter.loadRequested) {
            this.adapter.startRefreshTimer();
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
        AdHelper.cancelTimer(this.adapter.refreshTimer);
        this.adapter.refreshTimer = null;
    }
}

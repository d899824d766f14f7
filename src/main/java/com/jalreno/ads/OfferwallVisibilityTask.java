/*
 * Refresh tick that loads offerwalls only when the list is visible, its window has focus and the
 * screen is on. The first tick meeting all three cancels and clears refreshTimer, so the load
 * happens once; any other tick returns and waits for the next.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class OfferwallVisibilityTask extends TimerTask {
    final OfferwallAdapter adapter;
    final PowerManager powerManager;

    OfferwallVisibilityTask(OfferwallAdapter offerwallAdapter, PowerManager powerManager) {
        this.adapter = offerwallAdapter;
        this.powerManager = powerManager;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (!AdHelper.isViewVisible(this.adapter.listView)) {
            return;
        }
        if (!this.adapter.listView.hasWindowFocus()) {
            return;
        }
        if (!AdHelper.isScreenOn(this.powerManager)) {
            return;
        }
        AdHelper.cancelTimer(this.adapter.refreshTimer);
        this.adapter.refreshTimer = null;
        this.adapter.loadOfferwalls();
    }
}

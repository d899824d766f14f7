/*
 * Timer task that reloads the offerwall once several conditions all hold: the network is up, the
 * list is visible, the owner's activity is the active manager's activity, and the screen is on.
 */
package com.jalreno.ads;


import java.util.TimerTask;

class NetworkCheckTask extends TimerTask {
    final OfferwallView owner;

    NetworkCheckTask(OfferwallView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // If any check fails, the task returns without reloading and leaves the timer running.
        if (!Utils.isNetworkAvailable(owner.activity))
            return;

        if (!AdHelper.isViewVisible(owner.listView))
            return;

        if (AdJalrenoManager.activeManager == null || AdJalrenoManager.activeManager.activity == null)
            return;

        if (!AdHelper.isSameActiveActivity(owner.activity, AdJalrenoManager.activeManager.activity))
            return;

        if (!AdHelper.isScreenOn(owner.powerManager))
            return;

        // Stop this timer
        AdHelper.cancelTimer(owner.timer);
        // The timer is cancelled and its field cleared before load runs.
        owner.timer = null;

        // Reload the list
        owner.load();
    }
}

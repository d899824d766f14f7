/*
 * When invoked, it releases the activity's players and then shows the end card.
 */
package com.jalreno.ads;

class EndCardCallback implements VoidCallback {
    final AdJalrenoActivity activity;

    EndCardCallback(AdJalrenoActivity adJalrenoActivity) {
        this.activity = adJalrenoActivity;
    }

    @Override // com.jalreno.ads.VoidCallback
    public void invoke() {
        this.activity.releasePlayers();
        // activeManager is read at invoke time, not at construction.
        this.activity.showEndCard(AdJalrenoManager.activeManager.videoController);
    }
}

package com.jalreno.ads;

class ActivityCallbackImpl implements VoidCallback {
    final AdJalrenoActivity activity;

    ActivityCallbackImpl(AdJalrenoActivity adJalrenoActivity) {
        this.activity = adJalrenoActivity;
    }

    @Override // com.jalreno.ads.VoidCallback
    public void invoke() {
        this.activity.releasePlayers();
        this.activity.showEndCard(AdJalrenoManager.activeManager.videoController);
    }
}

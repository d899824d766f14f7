package com.jalreno.ads;

class ActivityCallbackImpl implements VoidCallback {
    final AdJalrenoActivity activity;

    ActivityCallbackImpl(AdJalrenoActivity adJalrenoActivity) {
        this.activity = adJalrenoActivity;
    }

    @Override // com.jalreno.ads.VoidCallback
    public void invoke() {
        this.activity.releasePlayers();
        AdJalrenoActivity.access$1500(this.activity, AdJalrenoManager.activeManager.videoController);
    }
}

package com.jalreno.ads;

class InterstitialRequestTask implements Runnable {
    final InterstitialTimerTask parent;

    InterstitialRequestTask(InterstitialTimerTask interstitialTimerTask) {
        this.parent = interstitialTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.parent.manager.close();
        String apiBaseUrl = AdJalrenoManager.getApiBaseUrl(this.parent.context);
        String str = apiBaseUrl + ("interstitial/request?package=" + this.parent.context.getPackageName() + AdHelper.buildQueryParams(this.parent.context));
        InterstitialTimerTask interstitialTimerTask = this.parent;
        InterstitialAd interstitialAd = interstitialTimerTask.manager;
        interstitialAd.webView = interstitialAd.createWebView(interstitialTimerTask.context.getApplicationContext(), str);
    }
}

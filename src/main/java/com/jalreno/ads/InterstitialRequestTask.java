/*
 * Runs on the UI thread, posted by InterstitialTimerTask: closes any current interstitial, then
 * builds a new WebView loading interstitial/request with the package and common query parameters,
 * using the application context.
 */
package com.jalreno.ads;

class InterstitialRequestTask implements Runnable {
    final InterstitialTimerTask parent;

    InterstitialRequestTask(InterstitialTimerTask interstitialTimerTask) {
        this.parent = interstitialTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.parent.interstitial.close();
        String apiBaseUrl = AdJalrenoManager.getApiBaseUrl(this.parent.context);
        String url = apiBaseUrl + ("interstitial/request?package=" + this.parent.context.getPackageName() + AdHelper.buildQueryParams(this.parent.context));
        this.parent.interstitial.webView = this.parent.interstitial.createWebView(this.parent.context.getApplicationContext(), url);
    }
}

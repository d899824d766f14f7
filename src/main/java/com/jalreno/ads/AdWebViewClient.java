package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final AdWebViewBase owner;
    final Context context;

    AdWebViewClient(AdWebViewBase owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Every finished page load calls owner.onPageLoaded.
        this.owner.onPageLoaded();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any load error marks the owner as not ready.
        this.owner.ready = false;
    }

    /**
     * Always returns true, so the WebView never navigates by itself. A link whose id matches the
     * owner's package records install detection and turns productionMode off, so later links are
     * ignored. Other links open externally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!AdJalrenoManager.productionMode) {
            return true;
        }

        if (!Utils.isNetworkAvailable(AdJalrenoSDK.getCurrentActivity())) {
            return true;
        }

        String packageName = url.replace("market://details?id=", "");
        if (packageName.equals(owner.getAdPackage())) {
            if (AdJalrenoSDK.getCurrentActivity() instanceof AdJalrenoActivity) {
                if (AdJalrenoActivity.pendingCallback == null) {
                    AdJalrenoSDK.getCurrentActivity().finish();
                }
            }

            AdJalrenoManager.trackInstallDetection(context, this.owner.placement, packageName, url);
            AdJalrenoManager.productionMode = false;
        } else {
            Utils.startMarket(context, url);
        }

        return true;
    }
}

package com.jalreno.ads;

/**
 * Refreshes the banner preference state.
 * When the network is available and ads are not suppressed, expands the
 * container if it is collapsed and then runs a {@link BannerPreferenceRunnable}.
 * Otherwise cancels the countdown when ads are suppressed and either updates
 * a persistent banner's status or fades the banner out.
 */
class BannerRefreshTask implements Runnable {

    final AdJalrenoBannerPreference preference;
    final boolean visible;

    BannerRefreshTask(AdJalrenoBannerPreference preference, boolean visible) {
        this.preference = preference;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Does nothing until the SDK config exists, or once the container has been released.
        if (AdJalrenoManager.activeManager == null) return;
        if (preference.container == null) return;

        if (!Utils.isNetworkAvailable(preference.getContext()) || AdJalrenoSDK.isSuppressed()) {
            // Cancels the countdown only when ads are suppressed. When the network is missing, the
            // countdown keeps running.
            if (AdJalrenoSDK.isSuppressed() && preference.countdownTimer != null) {
                preference.countdownTimer.cancel();
            }
            if (preference.isPersistent()) {
                // 3 = no network, 2 = ads suppressed
                AdHelper.loadHtmlContent(preference.container, !Utils.isNetworkAvailable(preference.getContext()) ? 3 : 2, false);
            } else {
                AdHelper.runOnWebView(preference.container, new FadeOutCallable(this));
            }
            return;
        }

        boolean needsExpand = false;
        // A height of 1 is treated as collapsed. The container then opens to 104 dp over 700 ms.
        if (preference.container.getLayoutParams().height == 1) {
            AdHelper.expandView(preference.container, Utils.dpToPx(104), 700);
            needsExpand = true;
        }
        // Waits the same 700 ms as the expansion, so the content runs only once the container is
        // fully open.
        preference.container.postDelayed(new BannerPreferenceRunnable(this), needsExpand ? 700 : 0);
    }
}

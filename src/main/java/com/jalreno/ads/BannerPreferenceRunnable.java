/*
 * Starts the preference banner load: fades the preloader while the banner is not yet visible, then
 * loads the banner request into the container WebView with auth headers. Does nothing more if the
 * container is gone.
 */
package com.jalreno.ads;

class BannerPreferenceRunnable implements Runnable {
    final BannerRefreshTask parent;

    BannerPreferenceRunnable(BannerRefreshTask bannerRefreshTask) {
        this.parent = bannerRefreshTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.parent.preference.preloader != null && !this.parent.visible) {
            AdHelper.fadeView(this.parent.preference.preloader, true, 500, 0, this.parent.preference.preloaderShownTask);
        }
        if (this.parent.preference.container == null) {
            return;
        }
        String packageName = this.parent.preference.getContext().getPackageName();
        String apiBaseUrl = AdJalrenoManager.getApiBaseUrl(this.parent.preference.getContext());
        // For example, package com.app gives the base URL +
        // "banner/request?package=com.app&type=preference" followed by AdHelper's common query
        // parameters.
        String url = apiBaseUrl + ("banner/request?package=" + packageName + "&type=preference" + AdHelper.buildQueryParams(this.parent.preference.getContext()));
        this.parent.preference.container.loadUrl(url, AdHelper.getAuthHeaders());
    }
}

/*
 * Starts loading a banner into the banner's web view. The URL is built from the API base URL, the
 * package name and shared query parameters, and it is sent with auth headers.
 */
package com.jalreno.ads;

class BannerLoadTask implements Runnable
{
    final BannerShowTask owner;

    BannerLoadTask(BannerShowTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // The preloader fades in unless the show was forced.
        if (owner.banner.preloader != null && !owner.force) {
            AdHelper.fadeView(owner.banner.preloader, true, 500, 0, null);
        }

        // With no web view there is nothing to load, but the preloader may already be fading in.
        if (owner.banner.webView == null) {
            return;
        }

        String packageName = owner.banner.getContext().getPackageName();
        String apiUrl = AdJalrenoManager.getApiBaseUrl(owner.banner.getContext());
        String queryParams = AdHelper.buildQueryParams(owner.banner.getContext());
        String url = apiUrl + "banner/request?package=" + packageName + "&type=banner" + queryParams;

        owner.banner.webView.loadUrl(url, AdHelper.getAuthHeaders());
    }
}

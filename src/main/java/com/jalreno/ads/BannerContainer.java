package com.jalreno.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class BannerContainer extends RelativeLayout {
    final OfferwallView banner;

    public BannerContainer(OfferwallView banner, Context context) {
        super(context);
        this.banner = banner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.banner.requesting = false;
        this.banner.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Requests are flagged off and the timer cancelled before the web view is destroyed.
        // Attaching again restarts the timer.
        this.banner.requesting = true;
        AdHelper.cancelTimer(this.banner.timer);
        this.banner.timer = null;
        super.onDetachedFromWindow();
        AdHelper.destroyWebView(this.banner.webView, true);
        this.banner.webView = null;
    }
}

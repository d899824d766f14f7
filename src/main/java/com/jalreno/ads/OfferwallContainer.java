/*
 * Ties the offerwall's timer to whether its container is on screen: attaching starts it, and
 * detaching stops it and frees the preloader.
 */
package com.jalreno.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class OfferwallContainer extends RelativeLayout {
    final OfferwallView offerwall;

    public OfferwallContainer(OfferwallView offerwall, Context context) {
        super(context);
        this.offerwall = offerwall;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.offerwall.requesting = false;
        this.offerwall.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set first so that populate ignores any list that arrives after the container leaves the
        // window.
        this.offerwall.requesting = true;
        AdHelper.cancelTimer(this.offerwall.timer);
        this.offerwall.timer = null;
        super.onDetachedFromWindow();
        AdHelper.destroyWebView(this.offerwall.webView, true);
        this.offerwall.webView = null;
    }
}

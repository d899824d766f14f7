/*
 * Run through AdHelper.runOnWebView by BannerCloseTask; collapses the banner WebView with a
 * duration of 700 and returns null because it has no result.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class DelayedCloseTask implements Callable<Void> {
    final BannerCloseTask parent;

    DelayedCloseTask(BannerCloseTask bannerCloseTask) {
        this.parent = bannerCloseTask;
    }

    @Override // java.util.concurrent.Callable
    public Void call() {
        AdHelper.collapseView(this.parent.webView, 700);
        return null;
    }
}

package com.jalreno.ads;

import android.webkit.WebView;

import java.util.concurrent.Callable;

class FadeOutTask implements Runnable {
    final WebView webView;
    final Callable callback;

    FadeOutTask(WebView webView, Callable callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs the page's fade script, then the callback 500 ms later; AdJalrenoManager.instance
        // must be non-null.
        webView.loadUrl("javascript:AdJalreno_fadeOut();");
        AdJalrenoManager.instance.handler.postDelayed(new SafeCallRunner(this), 500);
    }
}

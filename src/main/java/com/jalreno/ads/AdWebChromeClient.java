/*
 * Routes WebView chrome events to the owning AdWebViewBase. Console messages are swallowed, and
 * each JavaScript alert is confirmed before the owner's onJsAlert supplies the return value.
 */
package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
    final AdWebViewBase owner;

    AdWebChromeClient(AdWebViewBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        result.confirm();
        return this.owner.onJsAlert(webView, url, message, result);
    }
}

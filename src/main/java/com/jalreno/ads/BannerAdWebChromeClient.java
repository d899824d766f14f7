/*
 * Sends a banner page's JavaScript alerts to the WebViewCallback given at construction and hides
 * its console output.
 */
package com.jalreno.ads;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BannerAdWebChromeClient extends WebChromeClient {
    final WebViewCallback adHandler;

    BannerAdWebChromeClient(WebViewCallback webViewCallback) {
        this.adHandler = webViewCallback;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks each console message as handled, so none reaches the log.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The alert is confirmed first, so the page never waits on a dialog; the callback then
        // gets its text as a prompt.
        jsResult.confirm();
        return this.adHandler.onJsPrompt(webView, url, message, jsResult);
    }
}

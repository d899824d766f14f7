/*
 * Replaces the video loader's web view: destroys the old one, clears the field, then creates a new
 * one for the given URL.
 */
package com.jalreno.ads;

class SetUrlTask implements Runnable {
	final VideoResponseHandler handler;
	final String url;

	SetUrlTask(VideoResponseHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		AdHelper.destroyWebView(handler.loader.webView, false);
		handler.loader.webView = null;
		handler.loader.webView = handler.loader.createWebView(handler.context, url);
	}
}

/*
 * Destroys the offerwall loader's web view, reached through the hide-task chain, and then clears
 * the loader's reference to it.
 */
package com.jalreno.ads;

class ClearViewTask implements Runnable {
	final DelayedHideTask holder;

	ClearViewTask(DelayedHideTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		AdHelper.destroyWebView(holder.holder.loader.webView, true);
		holder.holder.loader.webView = null;
	}
}

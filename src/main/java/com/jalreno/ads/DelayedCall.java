/*
 * Callable that collapses the refresh task owner's banner view, then returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class DelayedCall implements Callable<Void> {
	final WebViewRefreshTask holder;

	DelayedCall(WebViewRefreshTask holder) {
		this.holder = holder;
	}

	@Override
	public Void call() {
		AdHelper.collapseView(holder.owner.banner, 700); // animation duration
		return null;
	}
}

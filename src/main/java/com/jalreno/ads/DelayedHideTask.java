/*
 * Runs fadeView on the loader's web view with a 700 duration, and passes a ClearViewTask to
 * destroy the view afterwards.
 */
package com.jalreno.ads;

class DelayedHideTask implements Runnable {
	final ArrayLoadCallback holder;

	DelayedHideTask(ArrayLoadCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		AdHelper.fadeView(holder.loader.webView, false, 700, 0, new ClearViewTask(this));
	}
}

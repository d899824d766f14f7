/*
 * Runnable that finishes the given activity, so the finish can be posted or scheduled.
 */
package com.jalreno.ads;

class FinishActivityTask implements Runnable {
	final AdJalrenoActivity activity;

	FinishActivityTask(AdJalrenoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}

/*
 * Packs an activity, a title and a side flag into a Callable that shows the offerwall each time
 * call runs, returning null because no result is produced.
 */
package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

class EmbedOfferwallCall implements Callable<Void> {
	final Activity activity;
	final String title;
	final boolean rightSide;

	EmbedOfferwallCall(Activity activity, String title, boolean rightSide) {
		this.activity = activity;
		this.title = title;
		this.rightSide = rightSide;
	}

	@Override
	public Void call() {
		// Deferred showOfferwallInActivity with activity, title and rightSide fixed at construction.
		AdJalrenoSDK.showOfferwallInActivity(activity, title, rightSide);
		return null;
	}
}

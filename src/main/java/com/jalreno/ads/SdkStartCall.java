package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

class SdkStartCall implements Callable<Void> {
	final Activity activity;
	final String url;
	final boolean flag;

	SdkStartCall(Activity activity, String url, boolean flag) {
		this.activity = activity;
		this.url = url;
		this.flag = flag;
	}

	@Override
	public Void call() {
		// Deferred showOfferwallInActivity with activity, url and flag fixed at construction.
		AdJalrenoSDK.showOfferwallInActivity(activity, url, flag);
		return null;
	}
}

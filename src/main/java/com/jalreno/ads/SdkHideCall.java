package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Deferred setPersistentVideoInternal call with the flag fixed at construction.
 */
class SdkHideCall implements Callable<Void> {
	final boolean hide;

	SdkHideCall(boolean hide) {
		this.hide = hide;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.setPersistentVideoInternal(hide);
		return null;
	}
}

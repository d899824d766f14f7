/*
 * Callable that passes the stored persistent flag to AdJalrenoSDK.setPersistentVideoInternal when
 * called, then returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PersistentVideoCall implements Callable<Void> {
	final boolean persistent;

	PersistentVideoCall(boolean persistent) {
		this.persistent = persistent;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.setPersistentVideoInternal(persistent);
		return null;
	}
}

/*
 * Callable that requests a video through AdJalrenoSDK with the stored state events, then returns
 * null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class RequestVideoCall implements Callable<Void> {
	final IVideoStateEvents events;

	RequestVideoCall(IVideoStateEvents events) {
		this.events = events;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.requestVideoWithEvents(events);
		return null;
	}
}

/*
 * Holds six scheduling arguments and, when called, passes them unchanged to
 * AdJalrenoSDK.scheduleNotification, returning null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Deferred scheduleNotification call; here reset comes before iconId, the reverse of
 * ScheduleTask.
 */
class SetNotificationCall implements Callable<Void> {
	final int hourOfDay;
	final int minutes;
	final int daysAfter;
	final long interval;
	final boolean reset;
	final int iconId;

	SetNotificationCall(int hourOfDay, int minutes, int daysAfter, long interval, boolean reset, int iconId) {
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
		this.daysAfter = daysAfter;
		this.interval = interval;
		this.reset = reset;
		this.iconId = iconId;
	}

	@Override
	public Void call() {
		// Swapping reset and iconId here would not compile, since one is a boolean and the other
		// an int.
		AdJalrenoSDK.scheduleNotification(hourOfDay, minutes, daysAfter, interval, reset, iconId);
		return null;
	}
}

package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Deferred scheduleNotification call; here repeating comes before repeatCount, the reverse of
 * ScheduleTask.
 */
class SdkInitCall implements Callable<Void> {
	final int startHour;
	final int startMinute;
	final int endHour;
	final long delayMillis;
	final boolean repeating;
	final int repeatCount;

	SdkInitCall(int startHour, int startMinute, int endHour, long delayMillis, boolean repeating, int repeatCount) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.delayMillis = delayMillis;
		this.repeating = repeating;
		this.repeatCount = repeatCount;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotification(startHour, startMinute, endHour, delayMillis, repeating, repeatCount);
		return null;
	}
}

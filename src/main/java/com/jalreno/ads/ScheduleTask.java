package com.jalreno.ads;

import android.content.Context;

/**
 * Holds every argument so the scheduleNotification call can run later with values fixed at
 * construction.
 */
class ScheduleTask implements Runnable {
	final NotificationScheduler scheduler;
	final Context context;
	final int requestId;
	final int startHour;
	final int startMinute;
	final int endHour;
	final boolean silent;
	final long delayMillis;
	final int repeatCount;
	final boolean repeating;

	ScheduleTask(NotificationScheduler scheduler, Context context, int reqId, int startHour, int startMinute, int endHour, long delayMillis, int repeatCount, boolean repeating, boolean silent) {
		this.scheduler = scheduler;
		this.context = context;
		this.requestId = reqId;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.delayMillis = delayMillis;
		this.repeatCount = repeatCount;
		this.repeating = repeating;
		this.silent = silent;
	}

	@Override
	public void run() {
		// Arguments are passed in the same order as the constructor takes them.
		scheduler.scheduleNotification(context, requestId, startHour, startMinute, endHour, delayMillis, repeatCount, repeating, silent);
	}
}

/*
 * Runnable that holds every notification scheduling argument and later passes them unchanged to
 * scheduleNotification, so the call can be posted or deferred.
 */
package com.jalreno.ads;

import android.content.Context;

class ScheduleTask implements Runnable {
	final NotificationScheduler scheduler;
	final Context context;
	final int iconId;
	final int hourOfDay;
	final int minutes;
	final int daysAfter;
	final boolean simple;
	final long interval;
	final int notificationId;
	final boolean reset;

	/**
	 * Here interval, notificationId and reset come before simple. This matches the argument order
	 * of scheduleNotification, not the order in which the fields are declared.
	 */
	ScheduleTask(NotificationScheduler scheduler, Context context, int iconId, int hourOfDay, int minutes, int daysAfter, long interval, int notificationId, boolean reset, boolean simple) {
		this.scheduler = scheduler;
		this.context = context;
		this.iconId = iconId;
		this.hourOfDay = hourOfDay;
		this.minutes = minutes;
		this.daysAfter = daysAfter;
		this.interval = interval;
		this.notificationId = notificationId;
		this.reset = reset;
		this.simple = simple;
	}

	@Override
	public void run() {
		scheduler.scheduleNotification(context, iconId, hourOfDay, minutes, daysAfter, interval, notificationId, reset, simple);
	}
}

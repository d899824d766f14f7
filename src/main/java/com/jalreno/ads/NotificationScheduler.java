/*
 * Schedules, detects and cancels a local notification delivered by an alarm broadcast to the
 * Notification receiver. The notification id serves as the PendingIntent request code. Scheduling
 * computes a wall-clock trigger time, replaces any alarm for the same id, and stores every
 * parameter plus an enabled flag in AdPrefs. Cancelling clears that flag first and then removes
 * the alarm if one exists. Background scheduling checks hour and minute on the caller's thread and
 * does the rest on a new thread.
 */
package com.jalreno.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class NotificationScheduler {
    /**
     * Intervals are in milliseconds, e.g. 28800000 is 8 × 3600000. INTERVAL_ONCE is zero, and only
     * values of eight hours or more count as long in isLongInterval.
     */
    public static long INTERVAL_ONCE = 000000000;
    public static long INTERVAL_8_HOURS = 28800000;
    public static long INTERVAL_12_HOURS = 43200000;
    public static long INTERVAL_1_DAY = 86400000;
    public static long INTERVAL_2_DAYS = 172800000;
    public static long INTERVAL_3_DAYS = 259200000;
    public static long INTERVAL_1_WEEK = 604800000;

    static boolean isLongInterval(long interval) {
        return interval >= INTERVAL_8_HOURS;
    }

    static boolean hasScheduledNotification(Context context, int notificationId) {
        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent, so a
        // non-null result means a PendingIntent for this id already exists. Extras take no part in
        // this match. FLAG_IMMUTABLE is added on Android 12 and later, where a mutability flag is
        // required.
        int flag = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, new Intent(context, Notification.class), flag);
        return pendingIntent != null;
    }

    static void cancelNotification(Context context, int notificationId) {
        AdPrefs.setNotificationEnabled(context, false);

        if (!hasScheduledNotification(context, notificationId)) {
            AdHelper.logMessage(Log.WARN, "Notification not found");
            return;
        }

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, new Intent(context, Notification.class), flag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm and the PendingIntent itself are both cancelled, so a later
        // hasScheduledNotification check returns false.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Log.i(AdJalrenoSDK.TAG, "Notification has been cancelled");
    }

    public static String getContentText(Context context) {
        return AdPrefs.getNotificationContentText(context);
    }

    public static String getTitle(Context context) {
        return AdPrefs.getNotificationContentTitle(context);
    }

    public static void setContentText(Context context, String text) {
        // Text longer than 50 characters keeps only its first 49. For example, 60 characters
        // become 49, while exactly 50 are stored unchanged. Null text throws.
        if (text.length() > 50) {
            text = text.substring(0, 49);
        }
        AdPrefs.setNotificationContentText(context, text);
    }

    public static void setTitle(Context context, String title) {
        // Titles longer than 25 characters keep only their first 24. A title of exactly 25
        // characters is stored as is.
        if (title.length() > 25) {
            title = title.substring(0, 24);
        }
        AdPrefs.setNotificationContentTitle(context, title);
    }

    final void scheduleNotification(Context context, int iconId, int hourOfDay, int minutes, int daysAfter, long interval, int notificationId, boolean reset, boolean simple) {
        // An existing alarm for this id is kept only when reset is false and the interval is at
        // least eight hours. Shorter intervals always reschedule.
        if (!reset && hasScheduledNotification(context, notificationId) && isLongInterval(interval)) {
            AdHelper.logMessage(Log.DEBUG, "Notification is already set up. Set the 'reset' parameter to true to reschedule the notification");
            return;
        }
        Intent intent = new Intent(context, Notification.class);
        intent.putExtra("notification-id", notificationId);
        intent.putExtra("notification-icon", iconId);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, flag);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Simple mode adds daysAfter days, then one more day if that time has already passed. For
        // example, at 15:00 with hour 9 and daysAfter 0, the alarm fires tomorrow at 9:00.
        // Otherwise interval is added to today's hour and minute, which can leave the time in the
        // past for short intervals.
        if (simple) {
            if (daysAfter > 0) {
                calendar.add(Calendar.DAY_OF_MONTH, daysAfter);
            }
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            // Calculate the next interval
            calendar.setTimeInMillis(calendar.getTimeInMillis() + interval);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT yields the same PendingIntent for this id, so this removes any
        // earlier alarm before the new one is set.
        alarmManager.cancel(pendingIntent);
        // On Android 6 and later, setAndAllowWhileIdle lets the alarm fire during Doze. RTC_WAKEUP
        // uses wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        // Save parameters
        AdPrefs.setNotificationHour(context, hourOfDay);
        AdPrefs.setNotificationMin(context, minutes);
        AdPrefs.setNotificationDelay(context, daysAfter);
        AdPrefs.setNotificationInterval(context, interval);
        AdPrefs.setNotificationIcon(context, iconId);
        AdPrefs.setNotificationId(context, notificationId);
        AdPrefs.setNotificationEnabled(context, true);

        Log.i(AdJalrenoSDK.TAG, (simple ? "Notification" : "Next notification") + " has been set up successfully. Approximate notification start date & time: " + AdHelper.formatTimestamp(calendar.getTimeInMillis()));
    }

    void scheduleNotificationInBackground(Context context, int iconId, int hourOfDay, int minutes, int daysAfter, long interval, int notificationId, boolean reset, boolean simple) {
        // These range checks throw on the caller's thread, before the worker thread starts.
        if (hourOfDay < 0 || hourOfDay > 23) {
            throw new RuntimeException("The value of hourOfDay must be between 0 and 23");
        }
        if (minutes < 0 || minutes > 59) {
            throw new RuntimeException("The value of minutes must be between 0 and 59");
        }
        new Thread(new ScheduleTask(this, context, iconId, hourOfDay, minutes, daysAfter, interval, notificationId, reset, simple)).start();
    }
}

/*
 * Schedules a daily notification through AdJalrenoSDK.setNotification on a started SDK, then
 * checks the alarm left in the AlarmManager. The first test fires that alarm and expects an ad
 * fetched from notification/request and posted. The second cancels the schedule. schedule is the
 * shared setup: it waits until AdPrefs reports the notification enabled before it reads the next
 * scheduled alarm.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends AdServerTestBase {

    private ShadowAlarmManager.ScheduledAlarm schedule() throws Exception {
        initializedHost();
        // Hour 9, minute 30 and the value 2 yield a trigger at 09:30:00.000 two days after today's
        // date, as the first test computes.
        AdJalrenoSDK.setNotification(9, 30, 2, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.ic_dialog_info);
        waitFor("the alarm and its saved schedule", () -> AdPrefs.isNotificationEnabled(app));
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void theAlarmAtTheGivenTimeFetchesTheAdAndPostsItsNotification() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = schedule();
        Calendar due = Calendar.getInstance();
        due.set(Calendar.HOUR_OF_DAY, 9);
        due.set(Calendar.MINUTE, 30);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        // Days are added after the time is set, so the result stays at 09:30 local time. Seconds
        // and milliseconds are zeroed because the trigger is compared to the millisecond.
        due.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(due.getTimeInMillis(), alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent does what the alarm manager would do when the alarm
        // fires.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The posted notification is looked up by the SDK's own notificationId.
        android.app.Notification posted = shadowOf(notifications).getNotification(AdJalrenoSDK.sdk.notificationId);
        assertEquals("Orbit", posted.extras.getString(android.app.Notification.EXTRA_TITLE_BIG));
        assertEquals(app.getPackageName(), server.await("notification/request").params.get("package"));
    }

    @Test
    public void cancelNotificationTakesTheScheduledAlarmAway() throws Exception {
        schedule();
        // Cancelling must remove the alarm and also clear the saved enabled flag.
        AdJalrenoSDK.cancelNotification(app);

        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(AdPrefs.isNotificationEnabled(app));
    }
}

package com.jalreno.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

/**
 * The notification ad unit's alarm receiver (NotificationScheduler sets the alarm). It fetches the
 * advertised app from the server and posts it as a notification, then sets the next alarm when an
 * interval is set.
 */
public class Notification extends BroadcastReceiver {

    static final String CHANNEL_ID = "com.jalreno.ads.notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AdPrefs.isNotificationEnabled(context)) {
            return;
        }
        int notificationId = intent.getIntExtra("notification-id", 0);
        int iconId = intent.getIntExtra("notification-icon", 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new HttpRequest().postAsync(context, AdJalrenoManager.getApiBaseUrl(context) + "notification/request",
                new JsonResponseCallback(this, new NotificationDataHandler(this, context, iconId, notificationManager, notificationId)),
                AdHelper.buildParams(context, new NameValuePair("package", context.getPackageName())));

        // The next one comes one interval from now.
        long interval = AdPrefs.getNotificationInterval(context);
        if (interval != NotificationScheduler.INTERVAL_ONCE) {
            Calendar now = Calendar.getInstance();
            new NotificationScheduler().scheduleNotification(context, AdPrefs.getNotificationIcon(context),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), AdPrefs.getNotificationDelay(context),
                    interval, AdPrefs.getNotificationId(context), true, false);
        }
    }

    /**
     * iconId 0 uses the downloaded icon as the small icon too (API 23 and up).
     */
    android.app.Notification buildNotification(Context context, Uri sound, int color, int iconId, String packageName,
                                               String url, String title, String text, Bitmap icon) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, CHANNEL_ID)
                : new android.app.Notification.Builder(context);
        if (iconId == 0 && icon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(Icon.createWithBitmap(icon));
        } else {
            builder.setSmallIcon(iconId != 0 ? iconId : context.getApplicationInfo().icon);
        }
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(url.isEmpty() ? "market://details?id=" + packageName : url));
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(color);
        }
        // The sound is played by the caller, so the notification itself stays silent.
        // Collapsed it shows the host's title and text (NotificationScheduler.setTitle and
        // setContentText); pulled down, the advertised app.
        return builder.setLargeIcon(icon)
                .setContentTitle(AdPrefs.getNotificationContentTitle(context))
                .setContentText(AdPrefs.getNotificationContentText(context))
                .setStyle(new android.app.Notification.BigTextStyle().setBigContentTitle(title).bigText(text))
                .setLights(color, 1000, 1000)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, market, flags))
                .build();
    }

    void setChannelLightColor(NotificationManager notificationManager, int color) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Recommended apps", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(color);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }
}

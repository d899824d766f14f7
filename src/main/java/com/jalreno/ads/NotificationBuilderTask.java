/*
 * Runs on the thread that NotificationDataHandler starts for it. It decodes the icon, builds the
 * notification through the owner's Notification helper and sets the channel light color on Android
 * O and later. It then plays the sound once and posts the notification under the owner's id.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Background task that downloads the notification icon, builds the
 * notification, plays the custom sound, and posts it to the system.
 */
class NotificationBuilderTask implements Runnable {

    final NotificationDataHandler owner;
    final String iconUrl;
    final Uri soundUri;
    final int color;
    final String packageName;
    final String clickUrl;
    final String title;
    final String description;

    NotificationBuilderTask(NotificationDataHandler owner, String iconUrl, Uri soundUri,
                            int color, String packageName, String clickUrl, String title,
                            String description) {
        this.owner = owner;
        this.iconUrl = iconUrl;
        this.soundUri = soundUri;
        this.color = color;
        this.packageName = packageName;
        this.clickUrl = clickUrl;
        this.title = title;
        this.description = description;
    }

    @Override
    public void run() {
        // The icon is decoded first because buildNotification takes it as its last argument.
        Bitmap icon = new ImageLoader(owner.context).decodeBitmap(iconUrl, 128);
        android.app.Notification nativeNotification = owner.notification.buildNotification(
                owner.context, soundUri, color, owner.iconId,
                packageName, clickUrl, title, description, icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            owner.notification.setChannelLightColor(owner.notificationManager, color);
        }
        // getRingtone returns null when no ringtone can be made from the URI, so play is guarded.
        // The sound plays separately from the notification itself.
        Ringtone ringtone = RingtoneManager.getRingtone(owner.context, soundUri);
        if (ringtone != null) {
            ringtone.play();
        }
        // Posting with an id already in use replaces the earlier notification that has the same
        // id.
        owner.notificationManager.notify(owner.notificationId, nativeNotification);
    }
}

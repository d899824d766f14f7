/*
 * Receives the parsed server JSON and reads the package, URL, color, sound data, icon, title and
 * description from it. It corrects an invalid color and turns the sound data into a URI, then
 * starts a NotificationBuilderTask thread with these values plus the held manager and id. A
 * missing field ends the handling with a logged JSONException, and no notification is posted.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processes notification data from the ad server by parsing the JSON
 * response and building a native notification with all configured properties.
 */
class NotificationDataHandler implements NotificationDataListener {

    final Notification notification;
    final Context context;
    final int iconId;
    final NotificationManager notificationManager;
    final int notificationId;

    NotificationDataHandler(Notification notification, Context context, int iconId,
                            NotificationManager notificationManager, int notificationId) {
        this.notification = notification;
        this.context = context;
        this.iconId = iconId;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    @Override
    public void onData(JSONObject response) {
        try {
            // getString throws when a key is absent, so every field read here is required.
            String packageName = response.getString("package");
            String clickUrl = response.getString("url");
            String hexColor = response.getString("color");
            String soundData = response.getString("soundData");
            String iconUrl = response.getString("icon");
            String title = response.getString("title");
            String description = response.getString("desc");
            // This sets a static field on AdJalrenoManager that is shared process-wide, and a
            // missing key aborts the handling here.
            AdJalrenoManager.installDetectionMode = response.getInt("installDetectionMode");
            // An invalid color is replaced with "#00ffff" so that Color.parseColor always gets
            // valid input.
            if (!Utils.validateHexColor(hexColor)) {
                hexColor = "#00ffff";
            }
            int color = Color.parseColor(hexColor);
            Uri soundUri = ImageCodec.decodeToUri(context, soundData);
            Log.i(AdJalrenoSDK.TAG, "Notification data is received");
            // Building and posting move to a new thread, so the icon decoding and the sound don't
            // run on the caller's thread.
            new Thread(new NotificationBuilderTask(this, iconUrl, soundUri, color,
                    packageName, clickUrl, title, description)).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // Empty messages are dropped, and only non-empty ones are logged at error level.
        if (!message.isEmpty()) {
            AdHelper.logMessage(Log.ERROR, message);
        }
    }
}

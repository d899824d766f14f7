package com.jalreno.ads;

import org.json.JSONObject;

/**
 * Receives parsed notification data or error conditions from the
 * notification request callback chain.
 */
interface NotificationDataListener {

    void onData(JSONObject notificationData);

    /**
     * May receive an empty message. NotificationDataHandler ignores empty ones.
     */
    void onError(String message);
}

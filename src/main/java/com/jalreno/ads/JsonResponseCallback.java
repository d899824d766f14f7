package com.jalreno.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON response string and dispatches it to a
 * {@link NotificationDataListener}. If the JSON contains an "error" field,
 * delivers an error callback; otherwise delivers the parsed JSON object.
 */
class JsonResponseCallback implements ResponseListener {

    final Notification notification;
    final NotificationDataListener listener;

    JsonResponseCallback(Notification notification, NotificationDataListener listener) {
        this.notification = notification;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseBody, int statusCode) {
        try {
            // A malformed body, or one with no "error" key, throws JSONException. It is then
            // reported through onError with the exception message.
            JSONObject response = new JSONObject(responseBody);
            String error = response.getString("error");
            // Only an empty "error" value counts as success, and the whole object then goes to
            // onData. statusCode is ignored.
            if (!error.isEmpty()) {
                if (this.listener != null) {
                    this.listener.onError(error);
                }
                return;
            }
            if (this.listener != null) {
                this.listener.onData(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if (this.listener != null) {
            // With a null listener, the error is dropped.
            this.listener.onError(error.getMessage());
        }
    }
}

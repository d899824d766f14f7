/*
 * Handles the server's reply to SDK initialization. Once handleInitResponse accepts it, the JSON
 * is checked for an error, then the id, country code and settings are stored and the caller's
 * events are notified. Critical errors, malformed JSON and failed requests all unregister the
 * manager's receivers and report onError. A non-critical error is only logged. events may be null,
 * so every callback is guarded.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseHandler implements ResponseListener {
    final AdJalrenoManager sdk;
    final IInitSDKEvents events;

    InitResponseHandler(AdJalrenoManager sdk, IInitSDKEvents events) {
        this.sdk = sdk;
        this.events = events;
    }

    @Override
    public void onSuccess(String response, int responseCode) {
        try {
            // When handleInitResponse returns false, handling ends here and this method calls no
            // events callback.
            if (!this.sdk.handleInitResponse(response, responseCode, this.events)) {
                return;
            }

            JSONObject settings = new JSONObject(response);
            // getString, getBoolean and getInt throw JSONException when a key is missing, which
            // lands in the catch below.
            String error = settings.getString("error");

            if (!error.isEmpty()) {
                // Stop execution on a critical error
                if (settings.getBoolean("isCriticalError")) {
                    AdHelper.logMessage(Log.ERROR, error);
                    this.sdk.unregisterReceivers();
                    if (this.events != null) {
                        events.onError(error);
                    }
                    return;
                }
                Log.w(AdJalrenoSDK.TAG, error);
            }

            if (this.sdk.activity == null) {
                if (this.events != null) {
                    events.onError("Thread has been interrupted");
                }
                return;
            }

            // Change active configuration
            AdJalrenoManager.activeManager = AdJalrenoManager.instance;

            this.sdk.notificationId = settings.getInt("id");
            AdPrefs.setCountryCode(this.sdk.activity, settings.getString("countryCode"));
            this.sdk.applySettings(settings);

            Log.i(AdJalrenoSDK.TAG, "Initializing is completed");
            if (this.events != null) {
                events.onSuccess();
            }
        } catch (JSONException ex) {
            AdHelper.logMessage(Log.ERROR, "Invalid response");
            ex.printStackTrace();
            this.sdk.unregisterReceivers();

            if (this.events != null) {
                events.onError(ex.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        sdk.unregisterReceivers();

        if (this.events != null) {
            events.onError(error.getMessage());
        }
    }
}

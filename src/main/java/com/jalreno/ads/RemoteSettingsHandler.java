/*
 * Handles a remote settings reply that has no caller callbacks. Once handleInitResponse accepts it
 * and an activity is present, the JSON is applied through applySettings. Malformed JSON or a
 * failed request unregisters the manager's receivers. Unlike initialization, no error field, id or
 * country code is read.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RemoteSettingsHandler implements ResponseListener {
    final AdJalrenoManager sdk;

    RemoteSettingsHandler(AdJalrenoManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(String response, int responseCode) {
        try {
            if (!sdk.handleInitResponse(response, responseCode, null)) {
                return;
            }

            if (this.sdk.activity == null) {
                return;
            }

            JSONObject settings = new JSONObject(response);
            sdk.applySettings(settings);
            Log.i(AdJalrenoSDK.TAG, "Obtaining remote settings is completed");
        } catch (JSONException ex) {
            AdHelper.logMessage(Log.ERROR, "Invalid response");
            sdk.unregisterReceivers();
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable error) {
        sdk.unregisterReceivers();
        error.printStackTrace();
    }
}

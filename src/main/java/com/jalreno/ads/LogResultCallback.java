/*
 * Logs a request's response text or its failure message at error level.
 */
package com.jalreno.ads;

import android.util.Log;

class LogResultCallback implements ResponseListener{
    @Override
    public void onSuccess(String response, int statusCode) {
        // Appending "" turns a null response into the text "null".
        AdHelper.logMessage(Log.ERROR, response + "");
    }

    @Override
    public void onError(Throwable t) {
        AdHelper.logMessage(Log.ERROR, t.getMessage() + "");
    }
}

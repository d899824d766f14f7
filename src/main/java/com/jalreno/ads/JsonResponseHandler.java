/*
 * Adapts an HTTP response listener to an OfferwallCallback. A successful body is parsed as a JSON
 * array and passed on, while parse failures and request errors both arrive as an error message.
 */
package com.jalreno.ads;

import org.json.JSONArray;
import org.json.JSONException;

class JsonResponseHandler implements ResponseListener
{
    final OfferwallCallback callback;

    JsonResponseHandler(OfferwallCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseFromServer, int responseCode)
    {
        try {
            JSONArray jsonArray = new JSONArray(responseFromServer);
            this.callback.onArray(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();

            if (this.callback != null)
                this.callback.onError(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e)
    {
        // The message may be null for exceptions created without one.
        if (this.callback != null)
            this.callback.onError(e.getMessage());
    }
}

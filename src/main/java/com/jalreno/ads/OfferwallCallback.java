/*
 * Receives either the parsed offerwall JSON array or an error message.
 */
package com.jalreno.ads;

import org.json.JSONArray;

interface OfferwallCallback
{
    void onArray(JSONArray data);
    void onError(String message);
}

/*
 * Turns the mode lookup for an ad click into a call to AdJalrenoManager.handleAdClick, passing the
 * click's context, placement, package and URL through unchanged.
 */
package com.jalreno.ads;

import android.content.Context;

import org.json.JSONObject;

class ModeResultCallback implements ResponseListener {
    final Context context;
    final String placement;
    final String packageName;
    final String url;

    ModeResultCallback(Context context, String placement, String packageName, String url){
        this.context = context;
        this.placement = placement;
        this.packageName = packageName;
        this.url = url;
    }

    @Override
    public void onSuccess(String response, int statusCode) {
        // Defaults to 2 and a null date when parsing fails.
        int mode = 2;
        String date = null;
        try {
            JSONObject data = new JSONObject(response);
            // Fields are read in order, so {"mode":1} with no date keeps mode 1 while date stays
            // null.
            mode = data.getInt("mode");
            date = data.getString("date");
        }catch (Exception e) {
            e.printStackTrace();
        }
        AdJalrenoManager.handleAdClick(this.context, this.placement, this.packageName, mode, url, date);
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        AdJalrenoManager.handleAdClick(this.context, this.placement, this.packageName, 2, url, null);
    }
}

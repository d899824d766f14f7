package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

/**
 * Handles offerwall data received from the ad server.
 * Implements {@link OfferwallCallback} to store the received
 * offerwall data and pass it on to the adapter.
 */
class OfferwallDataListener implements OfferwallCallback {

    final OfferwallAdapter adapter;

    /**
     * Creates an offerwall data listener.
     *
     * @param adapter the offerwall adapter
     */
    OfferwallDataListener(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onArray(JSONArray jsonArray) {
        // Stored on the current config before the adapter is called, so the adapter can already
        // read it.
        AdJalrenoManager.activeManager.offerwallAdapterItems = jsonArray;
        adapter.onOfferwallsReceived(jsonArray);
    }

    @Override
    public void onError(String error) {
        // Errors are only logged and the adapter is not told.
        AdHelper.logMessage(Log.ERROR, error);
    }
}

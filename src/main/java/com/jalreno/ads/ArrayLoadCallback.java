package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

class ArrayLoadCallback implements OfferwallCallback {
    final OfferwallView loader;

    ArrayLoadCallback(OfferwallView loader) {
        this.loader = loader;
    }

    @Override
    public void onArray(JSONArray array) {
        // Keep the first received items
        if (AdJalrenoManager.activeManager.offerwallViewItems == null)
            AdJalrenoManager.activeManager.offerwallViewItems = array;

        loader.populate(array);
    }

    @Override
    public void onError(String error) {
        AdHelper.logMessage(Log.ERROR, error);

        // Fade out and destroy the web view when the cache is used
        if (loader.useCache)
            loader.listView.post(new DelayedHideTask(this));

        // Return back if failed to preload the list
        if (!loader.useCache && loader.activity instanceof AdJalrenoActivity)
            loader.activity.finish();
    }
}

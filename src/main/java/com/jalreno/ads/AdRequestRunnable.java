/*
 * When run, wraps one key and value in a single-element NameValuePair array and hands it, together
 * with the context, URL and listener, to the loader's executePost on whichever thread runs it.
 */
package com.jalreno.ads;

import android.content.Context;

/**
 * Runs a parameterized request with a single name-value pair.
 */
class AdRequestRunnable implements Runnable {

    final HttpRequest loader;
    final Context context;
    final String url;
    final ResponseListener listener;
    final String paramKey;
    final String paramValue;

    AdRequestRunnable(HttpRequest loader, Context context, String url,
                      ResponseListener listener, String paramKey, String paramValue) {
        this.loader = loader;
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
    }

    @Override
    public void run() {
        // A new one-element array is built on each run.
        loader.executePost(context, url, listener, new NameValuePair[]{
                new NameValuePair(paramKey, paramValue)
        });
    }
}

/*
 * When run, passes the caller's NameValuePair array, with the context, URL and listener, to the
 * loader's executePost. The array reference is kept as given, so changes the caller makes before
 * run reach the request.
 */
package com.jalreno.ads;

import android.content.Context;

/**
 * Runs a parameterized request with the given name-value pairs.
 */
class AdRequestWithParamsRunnable implements Runnable {

    final HttpRequest loader;
    final Context context;
    final String url;
    final ResponseListener listener;
    final NameValuePair[] params;

    AdRequestWithParamsRunnable(HttpRequest loader, Context context, String url,
                                ResponseListener listener, NameValuePair[] params) {
        this.loader = loader;
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        loader.executePost(context, url, listener, params);
    }
}

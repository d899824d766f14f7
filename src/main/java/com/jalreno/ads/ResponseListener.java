package com.jalreno.ads;

/**
 * HttpRequest calls these on the thread that ran the request, not on the UI thread.
 */
interface ResponseListener {
    /**
     * Called when server response is ready.
     */
    void onSuccess(String response, int code);

    /**
     * Called when request fails.
     *
     * @param e - Exception that was thrown
     */
    void onError(Throwable e);
}

package com.jalreno.ads;

/**
 * Runs a request for the given id through the owning {@link HttpRequest}.
 */
class AdLoadRunnable implements Runnable {

    final HttpRequest owner;
    final String url;
    final ResponseListener listener;

    AdLoadRunnable(HttpRequest owner, String url, ResponseListener listener) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Wraps executeGet so the request can run on whichever thread runs this task.
        owner.executeGet(url, listener);
    }
}

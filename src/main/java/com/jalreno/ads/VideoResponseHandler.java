/*
 * Handles the video server's JSON reply. An error text, or a video URL that is empty or "null",
 * fails the events and clears the loader's listener. A package equal to the loaded one just marks
 * the loader ready. A new package resets the loader, records the package, URL and logo flag, posts
 * a web view swap to the main thread, and starts downloading the video as video.mp4. JSON failures
 * and request errors take the same fail-and-clear path.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VideoResponseHandler implements ResponseListener {
    final VideoAd loader;
    final IVideoStateEvents events;
    final Context context;

    VideoResponseHandler(VideoAd loader, IVideoStateEvents events, Context context) {
        this.loader = loader;
        this.events = events;
        this.context = context;
    }

    @Override
    public void onSuccess(String response, int code) {
        try {
            JSONObject json = new JSONObject(response);
            // getString throws JSONException when a key is missing, so a reply without error,
            // package, url or invertLogotypeColor goes to the catch block.
            String error = json.getString("error");
            if (!error.isEmpty()) {
                AdHelper.logMessage(Log.ERROR, error);

                if (events != null)
                    events.onFail(error);

                loader.clearListener();
                return;
            }

            // Same package as before: nothing is downloaded again; ready is set and notifyIfReady
            // is called.
            if (json.getString("package").equals(loader.adPackage)) {
                loader.ready = true;
                loader.notifyIfReady();
            } else {
                loader.reset();
                loader.adPackage = json.getString("package");
                loader.videoUrl = json.getString("url");

                // The url is read with getString, so a JSON null comes back as the text "null".
                // That text is checked along with an empty string.
                if (loader.videoUrl.equals("null") || loader.videoUrl.isEmpty()) {
                    if (events != null)
                        events.onFail("Video URL is empty");

                    loader.clearListener();
                    return;
                }

                // Only "1" sets invertLogo; any other value clears it.
                loader.invertLogo = json.getString("invertLogotypeColor").equals("1");

                // The query carries the advertiser package from the reply, this app's package
                // name, and the common parameters from AdHelper.buildQueryParams.
                final String url = AdJalrenoManager.getApiBaseUrl(context) + "video/request/i?" +
                        "packageAdv=" + loader.adPackage +
                        "&packagePub=" + context.getPackageName() +
                        AdHelper.buildQueryParams(context);

                // Warning: in this code block we move from background thread to UI thread ("main")
                (new Handler(context.getMainLooper())).post(new SetUrlTask(this, url));
                // The download starts on this thread right after the post, so it may begin before
                // the web view swap has run.
                loader.startDownload(context, loader.videoUrl, "video.mp4", events);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if (events != null)
                events.onFail(e.getMessage());

            loader.clearListener();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        if (events != null)
            events.onFail(e.getMessage());

        loader.clearListener();
    }
}

/*
 * Handles one video interstitial through its whole lifecycle. request checks free space and
 * current state, then starts a one-second timer that runs VideoLoadTask. requestVideo posts the
 * package and base parameters to the video endpoint, and startDownload fetches the file on a
 * background thread. The ad is ready only once the file is downloaded and the page has loaded, and
 * notifyIfReady then tells the listener once. release and reset take the state down again.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Timer;

class VideoAd extends AdWebViewBase
{
    // modifiable properties
    IVideoStateEvents listener;

    String videoUrl;
    String videoPath;
    /**
     * Together with ready, which onPageLoaded sets, this decides isReady.
     */
    boolean downloaded;

    // internal variables
    private boolean closed = false;
    /**
     * While this is set, request refuses to start anything new. startDownload sets it and reset
     * clears it.
     */
    volatile boolean downloading = false;

    private VideoDownloader downloader;

    /**
     * In persistent mode a new video is requested again after each one is shown.
     */
    private boolean persistentRequest;

    VideoAd()
    {
        super("V");
    }

    void requestVideo(Context context, IVideoStateEvents eventsCallback)
    {
        Log.i(AdJalrenoSDK.TAG, "Request a video file...");

        listener = eventsCallback;

        // Clearing ready first keeps isReady false until a new page loads.
        resetReady();

        ArrayList<NameValuePair> formData = new ArrayList<>();
        formData.add(new NameValuePair("package", context.getPackageName()));
        AdHelper.addBaseParams(context, formData);

        // The pairs are copied into an array because postAsync takes NameValuePair arguments.
        NameValuePair[] params = new NameValuePair[formData.size()];
        formData.toArray(params);

        String url = AdJalrenoManager.getApiBaseUrl(context) + "video/request/v";
        VideoResponseHandler responseHandler = new VideoResponseHandler(this, eventsCallback, context);
        new HttpRequest().postAsync(context, url, responseHandler, params);
    }

    void startDownload(Context context, String downloadUrl, String fileName, IVideoStateEvents eventsCallback)
    {
        VideoDownloadListener downloadListener = new VideoDownloadListener(this, eventsCallback);
        // This is set before the download thread starts, so a request arriving meanwhile already
        // sees the download running.
        downloading = true;
        downloader = new VideoDownloader();
        downloader.downloadAsync(context, downloadUrl, fileName, downloadListener);
    }

    /**
     * Clears every download and readiness field so the next request starts fresh; the listener is
     * left as it is.
     */
    final void reset()
    {
        videoUrl = "";
        downloaded = false;
        ready = false;
        downloading = false;
        videoPath = "";
        super.adPackage = null;
    }

    final void notifyIfReady()
    {
        // Both flags must hold. onPageLoaded calls this, so a page that finishes after the file is
        // downloaded triggers the notice.
        if (downloaded && ready) {
            Log.i(AdJalrenoSDK.TAG, "Video-interstitial is ready");
            // Clearing the listener right after onReady means one listener hears the notice at
            // most once, and a closed ad stays silent.
            if (!closed && listener != null) {
                listener.onReady();
                clearListener();
            }
        }
    }

    final void clearListener()
    {
        listener = null;
    }

    void setClosed(boolean closed)
    {
        this.closed = closed;
    }

    @Override
    boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        return true;
    }

    String getVideoPath()
    {
        return videoPath;
    }

    @Override
    void onPageLoaded()
    {
        // A loaded page marks the ad ready again. If the file is still downloaded, this can notify a
        // waiting listener.
        ready = true;
        notifyIfReady();
    }

    void request(Context context, IVideoStateEvents eventsCallback)
    {
        // checking free storage space
        long requiredSpace = 25 * 1024 * 1024;
        // At least 25 MiB must be free: 25 * 1024 * 1024 = 26,214,400 bytes, or the request is
        // dropped.
        if (!AdHelper.hasEnoughFreeSpace(context, requiredSpace)) {
            AdHelper.logMessage(Log.ERROR, "Not enough space to download a video file");
            return;
        }

        if (downloading) {
            AdHelper.logMessage(Log.DEBUG, "Video is already downloading...");
            return;
        }

        if (isReady()) {
            AdHelper.logMessage(Log.DEBUG, "Video is ready! There is no point to request a new one");
            return;
        }

        // run the load task every second
        AdHelper.cancelTimer(timer);
        // The previous timer is cancelled first so only one load timer runs; the new task fires at
        // once and then every 1000 ms.
        timer = new Timer();
        timer.scheduleAtFixedRate(new VideoLoadTask(this, context, eventsCallback), 0, 1000);
    }

    @Override
    boolean isReady()
    {
        return downloaded && ready;
    }

    boolean isPersistentRequest()
    {
        return persistentRequest;
    }

    void setPersistent(boolean persistent)
    {
        persistentRequest = persistent;
    }

    boolean isClosed()
    {
        return closed;
    }

    void release()
    {
        AdHelper.cancelTimer(timer);

        // A finished download is kept for reuse and only page readiness is dropped; otherwise any
        // running download is cancelled and all state is reset.
        if (!downloading && downloaded) {
            resetReady();
        }
        else {
            if (downloader != null)
                downloader.cancel();

            reset();
        }

        // The listener is dropped in both cases, so no callback reaches the released owner.
        clearListener();
    }

    void resetReady()
    {
        ready = false;
    }

}

/*
 * Writes a video download's outcome into its VideoAd. A finished file marks the ad downloaded and
 * asks it to notify if ready. An error or a cancel resets the ad's download state, reports through
 * the optional events and clears the loader's listener. Progress is only logged.
 */
package com.jalreno.ads;

import android.util.Log;

class VideoDownloadListener implements DownloadListener {
    int lastPercent;
    final IVideoStateEvents events;
    final VideoAd loader;

    VideoDownloadListener(VideoAd loader, IVideoStateEvents events) {
        this.loader = loader;
        this.events = events;
        lastPercent = 0;
    }

    @Override
    public void onProgress(int sizeTotal, int sizeDownload, float percent) {
        // Logs once per whole multiple of ten. For example, 30.7 truncates to 30 and logs, then
        // 30.2 is skipped because lastPercent is already 30, and 35 is skipped outright. 0 is
        // never logged, since lastPercent starts at 0.
        if (((int) percent % 10 != 0) || (lastPercent == (int) percent))
            return;

        AdHelper.logMessage(Log.DEBUG, "Downloaded " + sizeDownload + "KB" +
                " / " + sizeTotal + "KB (" + (int) percent + "%)");

        lastPercent = (int) percent;
    }

    @Override
    public void onComplete(String filePath) {
        loader.videoPath = filePath;
        loader.downloaded = true;
        loader.downloading = false;
        loader.notifyIfReady();
    }

    @Override
    public void onError(Throwable e) {
        // Both failure paths set downloading back to false and clear the path and the app, so that
        // a request for the same app downloads it again.
        loader.videoPath = "";
        loader.adPackage = null;
        loader.downloaded = false;
        loader.downloading = false;

        if (events != null)
            events.onFail(e.getMessage());

        loader.clearListener();
    }

    @Override
    public void onCancelled() {
        loader.videoPath = "";
        loader.adPackage = null;
        loader.downloaded = false;
        loader.downloading = false;

        if (events != null)
            events.onInterrupted();

        loader.clearListener();
    }
}

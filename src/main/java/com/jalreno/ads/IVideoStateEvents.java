package com.jalreno.ads;

/**
 * Receives the state of a video request made with AdJalrenoSDK.requestVideo.
 */
public interface IVideoStateEvents {

    /**
     * Called once when the video file is downloaded and its page is loaded.
     */
    void onReady();

    /**
     * Called when the request or the download fails.
     *
     * @param error The description of an error.
     */
    void onFail(String error);

    /**
     * Called when the download is cancelled.
     */
    void onInterrupted();

}

/*
 * When the video ends, asks the AdJalrenoActivity to fade it out.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final AdJalrenoActivity activity;
    VideoCompletionListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.fadeOutVideo();
    }
}

/*
 * When the video is prepared, stores its MediaPlayer on the activity and starts the countdown
 * progress using the duration in whole seconds.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdJalrenoActivity activity;
    final CircleProgressView progressView;

    VideoPreparedListener(AdJalrenoActivity adJalrenoActivity, CircleProgressView circleProgressView) {
        this.activity = adJalrenoActivity;
        this.progressView = circleProgressView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.mediaPlayer = mediaPlayer;
        // VideoView reports milliseconds; 15400 rounds to 15 and 15500 rounds to 16.
        int seconds = Math.round(this.activity.videoView.getDuration() / 1000.0f);
        AdHelper.logMessage(Log.DEBUG, "Video duration: " + seconds);
        this.progressView.setInitialValue(seconds);
        this.progressView.startAnimation();
    }
}

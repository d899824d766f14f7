package com.jalreno.ads;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdJalrenoActivity activity;
    final CircleProgressView videoCallback;

    VideoPreparedListener(AdJalrenoActivity adJalrenoActivity, CircleProgressView circleProgressView) {
        this.activity = adJalrenoActivity;
        this.videoCallback = circleProgressView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.mediaPlayer = mediaPlayer;
        int round = Math.round(this.activity.videoView.getDuration() / 1000.0f);
        AdHelper.logMessage(Log.DEBUG, "Video duration: " + round);
        this.videoCallback.setInitialValue(round);
        this.videoCallback.startAnimation();
    }
}

package com.jalreno.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * The full-screen ad screen. The intent's "type" picks the unit: 1 the ready video, then its end
 * card; 2 the ready interstitial page; 3 the offerwall list under the "title". It is the SDK's
 * current activity while it shows, in the host's orientation. Closing it hands the host back,
 * lets the next full-screen ad show and runs the pending callback.
 */
public class AdJalrenoActivity extends Activity {

    /**
     * The onClose callback of the show call that started this screen.
     */
    static Runnable pendingCallback;

    Activity hostActivity;
    MediaPlayer mediaPlayer;
    VideoView videoView;
    private RelativeLayout layout;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        setRequestedOrientation(orientation);
        hostActivity = AdJalrenoSDK.getCurrentActivity();
        if (hostActivity != null) {
            // The host keeps the same orientation until the ad closes (OrientationResetTask).
            hostActivity.setRequestedOrientation(orientation);
            AdJalrenoSDK.sdk.setActivity(this);
        }
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        AdJalrenoManager manager = AdJalrenoManager.activeManager;
        if (type == 1) {
            startVideo();
        } else if (type == 2) {
            showAd(manager.interstitialManager);
        } else if (type == 3) {
            // The rows' dark titles need a light page, as the drawer's white fallback gives them.
            layout.setBackgroundColor(Color.WHITE);
            View header = OfferwallView.createHeader(this, getIntent().getStringExtra("title"), -1, new CloseClickListener(this));
            layout.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            new OfferwallView(this, (ListView) ((ViewGroup) header).getChildAt(2), false);
        }
    }

    /**
     * Plays the downloaded video with a countdown ring; its end fades out to the end card.
     */
    void startVideo() {
        videoView = new VideoView(this);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(videoView, videoParams);

        CircleProgressView countdown = new CircleProgressView(this);
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(Utils.dpToPx(40), Utils.dpToPx(40));
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.setMargins(0, Utils.dpToPx(10), Utils.dpToPx(10), 0);
        layout.addView(countdown, countdownParams);

        videoView.setOnPreparedListener(new VideoPreparedListener(this, countdown));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setVideoPath(AdJalrenoManager.activeManager.videoController.getVideoPath());
        videoView.start();
        layout.setAlpha(0);
        layout.post(new AlphaFadeRunnable(this, layout));
    }

    void fadeOutVideo() {
        AdHelper.animateValue(false, 1f, 0f, 500, null, new EndCardCallback(this), new ActivityAlphaCallback(this, layout));
    }

    void releasePlayers() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        mediaPlayer = null;
        layout.removeAllViews();
    }

    /**
     * After the video: its page, loaded while the file downloaded.
     */
    void showEndCard(VideoAd video) {
        showAd(video);
        layout.post(new AlphaFadeRunnable(this, layout));
    }

    /**
     * Shows the unit's page with the network's badge and a close button, and registers the
     * impression.
     */
    private void showAd(AdWebViewBase ad) {
        layout.addView(ad.getWebView());
        ad.runInitScript();
        ad.reportImpression(this);
        AdHelper.addBannerBadge(this, layout, true, ad.isLogoInverted(), Color.TRANSPARENT, 40, 10, 0, 0, 0, 0, 0, 0);
        OfferwallView.addCloseButton(layout, Color.WHITE, new CloseClickListener(this));
    }

    @Override
    public void finish() {
        // A request's thread (a failed offerwall load) hands the close to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new FinishActivityTask(this));
            return;
        }
        if (isFinishing()) {
            return;
        }
        super.finish();
        // The unit's web view leaves this screen, so it can be shown again or destroyed.
        releasePlayers();
        AdJalrenoManager manager = AdJalrenoManager.activeManager;
        if (type == 1) {
            manager.videoController.release();
            if (manager.videoController.isPersistentRequest()) {
                manager.videoController.request(hostActivity, null);
            }
        } else if (type == 2) {
            manager.interstitialManager.close();
            manager.interstitialManager.startPolling(hostActivity);
        }
        if (hostActivity != null) {
            AdJalrenoSDK.sdk.setActivity(hostActivity);
            manager.handler.post(new OrientationResetTask(this));
        }
        AdJalrenoManager.paused = false;
        Runnable callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.run();
        }
    }
}

/*
 * Shows an ad banner as a Preference row. The row's view is a BannerWebView container that
 * onCreateView creates once and returns on every later call. loadAd sizes that container, adds an
 * optional preloader and configures the WebView. When banners are unavailable, suppressed or
 * offline, it collapses the container to 1 px; the first two cases also release resources on the
 * manager's handler. The countdown timer is started separately through startCountdown. Helper
 * tasks built with this preference read and change its package-private fields.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

public class AdJalrenoBannerPreference extends Preference {

    /**
     * Row height in dp while a banner is shown, and the edit-mode placeholder height.
     */
    private static final int BANNER_HEIGHT_DP = 104;
    private static final int COUNTDOWN_START = 30;

    int secondsLeft;
    AutoHideWebView preloader;
    Timer countdownTimer;
    /**
     * pendingLoad is cleared at the start of loadAd and set only when a persistent banner loads
     * its HTML directly.
     */
    boolean countingDown, pendingLoad;
    private boolean persistent = false;
    BannerWebView container = null;
    Runnable preloaderShownTask, preloaderHideTask;

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        persistent = AdHelper.isPersistent(attrs);
    }

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        persistent = AdHelper.isPersistent(attrs);
    }

    /**
     * Leaves container null, which makes loadAd and postVisibility no-ops and isHostDestroyed
     * return true.
     */
    final void releaseResources() {
        AdHelper.cancelTimer(countdownTimer);
        countdownTimer = null;
        preloaderShownTask = preloaderHideTask = null;
        AdHelper.destroyWebView(preloader, true);
        AdHelper.destroyWebView(container, false);
        container = null;
        preloader = null;
    }

    final void postVisibility(boolean visible) {
        if (container == null) {
            return;
        }
        container.post(new BannerRefreshTask(this, visible));
    }

    /**
     * Without a container the host counts as destroyed; otherwise the hosting Activity's finishing
     * or destroyed state decides.
     */
    final boolean isHostDestroyed() {
        if (container == null) {
            return true;
        }
        final Activity activity = AdHelper.getActivity(getContext());
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Does nothing until onCreateView has built the container.
     */
    final void loadAd() {
        if (container == null) {
            return;
        }
        pendingLoad = false;
        if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
            // Collapsed to one pixel rather than removed, and its resources are released on the
            // manager's handler.
            container.getLayoutParams().height = 1;
            postReleaseResources();
            AdHelper.logMessage(Log.DEBUG, "Banners are disabled");
            return;
        }
        // The container is created GONE and becomes visible only once banners are available.
        container.setVisibility(View.VISIBLE);
        if (!isPersistent() && AdJalrenoSDK.isSuppressed()) {
            container.getLayoutParams().height = 1;
            postReleaseResources();
            return;
        }
        // The countdown state is reset here, but the timer only starts when startCountdown is
        // called.
        secondsLeft = COUNTDOWN_START;
        countingDown = true;
        container.getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            preloader = (AutoHideWebView) AdHelper.createPreloaderWithClass(getContext(), "70px", 1f, AutoHideWebView.class);
            // A null preloader leaves the shown and hide tasks unset, so both may still be null
            // below.
            if (preloader != null) {
                preloader.setLayoutParams(container.getLayoutParams());
                container.addView(preloader);
                preloaderShownTask = new PreferencePreloaderShownTask(this);
                preloaderHideTask = new HidePreferencePreloaderTask(this);
            }
        }
        AdHelper.setupBannerWebView(container, false, new PreferencePageCallback(this));
        int start;
        if (!isPersistent()) {
            // Offline, the row collapses to 1 px after the preloader is already attached.
            if (!Utils.isNetworkAvailable(getContext())) {
                container.getLayoutParams().height = 1;
                return;
            }
            start = 700;
            AdHelper.expandView(container, Utils.dpToPx(BANNER_HEIGHT_DP), 700);
            // The fade waits 700 ms so it follows the 700 ms expansion.
            AdHelper.fadeView(preloader, true, 500, 700, preloaderShownTask);
        } else {
            start = 0;
            AdHelper.fadeView(preloader, true, 500, 0, preloaderShownTask);
            // Persistent banners load content directly if the SDK is disabled, banners are
            // unavailable, or banners are suppressed.
            if (!AdHelper.isSdkEnabled() || !AdJalrenoSDK.areBannersAvailable() || AdJalrenoManager.activeManager.bannersSuppressed) {
                pendingLoad = true;
                AdHelper.loadHtmlContent(container, start, false);
            }
        }
    }

    /**
     * Posted to the manager's handler, so AdJalrenoManager.instance must exist.
     */
    final void postReleaseResources() {
        AdJalrenoManager.instance.handler.post(new ReleaseResourcesTask(this));
    }

    /**
     * Replaces any running timer; the first tick fires immediately and then one fires every
     * second.
     */
    final void startCountdown() {
        final PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        AdHelper.cancelTimer(countdownTimer);
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new BannerTickTask(this, powerManager), 0, 1000);
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        if (parent.isInEditMode()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(BANNER_HEIGHT_DP));
            TextView text = new TextView(getContext());
            text.setLayoutParams(params);
            text.setText("AdJalreno Banner");
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            text.setBackgroundColor(Color.parseColor("#AACCFF"));
            return text;
        }
        // Fails fast at view creation when AdJalrenoSDK.initialize has not run.
        if (AdJalrenoManager.instance == null) {
            throw new RuntimeException("AdJalreno SDK must be initialized before using the AdJalrenoBannerPreference!");
        }
        try {
            if (container == null) {
                // The application context is used for the container. It starts 1 px high and GONE
                // until loadAd sizes and shows it.
                container = new BannerWebView(this, getContext().getApplicationContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                container.setLayoutParams(params);
                container.setVisibility(View.GONE);
                if (isPersistent() || AdHelper.isSdkEnabled()) {
                    loadAd();
                } else {
                    // With the SDK not enabled, the load is deferred to a BannerPreferenceTask.
                    AdHelper.runAsync(new BannerPreferenceTask(this));
                }
            }
        } catch (Exception e) {
            Log.e(AdJalrenoSDK.TAG, "Error creating AdJalrenoBannerPreference", e);
        }
        return container;
    }

}

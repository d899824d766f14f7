/*
 * Hosts an ad WebView in a LinearLayout, with an optional preloader overlay and a once-per-second
 * timer. Construction runs setupBanner. It calls loadAd at once when the banner is persistent or
 * the SDK is enabled; otherwise it queues a BannerRefreshCall through runAsync. loadAd builds a
 * fresh WebView and then either starts the countdown and applyLayout, or loads HTML directly.
 * Attaching to a window sizes the view and resumes or starts loading. Detaching tears the view
 * down. Helper tasks built with this banner share its package-private fields.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * Banner layout that hosts an ad WebView. Persistent banners skip the availability and suppression
 * checks in loadAd. Non-persistent ones load only when banners are available and the active
 * manager does not suppress them.
 */
public class AdJalrenoBanner extends LinearLayout {

    /**
     * Height given to the banner whenever it is shown, including the edit-mode placeholder.
     */
    private static final int BANNER_HEIGHT_DP = 70;
    /**
     * Lower bound that clampWidth applies to any width other than MATCH_PARENT.
     */
    private static final int MIN_WIDTH_DP = 275;
    /**
     * Copied into secondsLeft each time loadAd takes the countdown path.
     */
    private static final int COUNTDOWN_START = 30;

    int secondsLeft;
    Runnable preloaderHideTask;
    Timer countdownTimer;
    WebView preloader;
    /**
     * waitingForReady is cleared at the start of every loadAd and set only by applyLayout, for a
     * persistent banner whose SDK is disabled.
     */
    boolean countingDown, waitingForReady;
    private boolean persistent = false;
    WebView webView = null;
    /**
     * Set when loadAd took the countdown path, so onAttachedToWindow reruns applyLayout instead of
     * loading again; cleared by setupBanner and on detach.
     */
    private boolean pendingLoad;

    public AdJalrenoBanner(Context context) {
        this(context, false);
    }

    public AdJalrenoBanner(Context context, boolean persistent) {
        super(context);
        this.persistent = persistent;
        setupBanner();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        persistent = AdHelper.isPersistent(attrs);
        setupBanner();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        persistent = AdHelper.isPersistent(attrs);
        setupBanner();
    }

    /**
     * MATCH_PARENT passes through unchanged; any smaller width is raised to the minimum. If
     * dpToPx(275) gives 550, then 300 becomes 550 and 800 stays 800. WRAP_CONTENT is negative, so
     * it also becomes 550.
     */
    private int clampWidth(int width) {
        if (width == LayoutParams.MATCH_PARENT) {
            return width;
        }
        final int minWidth = Utils.dpToPx(MIN_WIDTH_DP);
        if (width < minWidth) {
            return minWidth;
        }
        return width;
    }

    final void loadAd() {
        waitingForReady = false;
        if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Banners are disabled");
            return;
        }
        if (!isPersistent() && AdJalrenoManager.activeManager.bannersSuppressed) {
            return;
        }
        // A new WebView is built on every call; the previous children are dropped only at
        // removeAllViews below, after this one is configured.
        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The preloader overlay and the hide task are created only on KitKat and later. Below
        // that, preloader and preloaderHideTask keep their earlier values, which are null on a first
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            preloader = AdHelper.createPreloader(getContext(), "50px", 0.75f);
            preloader.setLayoutParams(webView.getLayoutParams());
            webView.addView(preloader);
            preloaderHideTask = new HidePreloaderTask(this);
        }
        AdHelper.setupBannerWebView(webView, true, new BannerPageCallback(this));
        removeAllViews();
        addView(webView);
        // Non-persistent banners always take the countdown path. Persistent ones take it only when
        // the SDK is disabled, or when banners are available and banners are not suppressed.
        if (!isPersistent() || !AdHelper.isSdkEnabled() || (AdJalrenoSDK.areBannersAvailable() && !AdJalrenoManager.activeManager.bannersSuppressed)) {
            // The PowerManager is handed to the timer task, which runs off the UI thread.
            final PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            secondsLeft = COUNTDOWN_START;
            // Only non-persistent banners count down; persistent ones still get the timer.
            countingDown = !isPersistent();
            // Cancelling first means repeated loads never leave two timers ticking.
            AdHelper.cancelTimer(countdownTimer);
            countdownTimer = new Timer();
            // The first tick runs immediately, with a delay of 0, then every 1000 ms.
            countdownTimer.scheduleAtFixedRate(new BannerRefreshTimer(this, powerManager), 0, 1000);
            pendingLoad = true;
            applyLayout();
        } else {
            // Not yet laid out, so no content is loaded. Because this branch implies a persistent
            // banner with the SDK enabled, onAttachedToWindow will call loadAd again.
            if (getLayoutParams() == null) {
                return;
            }
            getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);
            AdHelper.loadHtmlContent(webView, 0, true);
        }
    }

    /**
     * The task runs on the WebView's UI queue; after detach webView is null and nothing is posted.
     */
    void postVisibility(boolean visible) {
        final View view = webView;
        if (view == null) {
            return;
        }
        view.post(new BannerShowTask(this, visible));
    }

    /**
     * Returns early without layout params, which happens before attachment; onAttachedToWindow
     * calls it again in that case.
     */
    private void applyLayout() {
        if (getLayoutParams() == null) {
            return;
        }
        getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);
        int start;
        if (!isPersistent()) {
            // Without a connection the banner is collapsed to a single pixel
            if (!Utils.isNetworkAvailable(getContext())) {
                getLayoutParams().height = 1;
                return;
            }
            final int height = Utils.dpToPx(BANNER_HEIGHT_DP);
            // The fade delay equals the 700 ms expand duration, so the 500 ms preloader fade
            // follows the expansion.
            start = 700;
            AdHelper.expandView(this, height, 700);
        } else {
            // Persistent banners skip the expansion; with the SDK disabled they load HTML at once
            // and skip the preloader fade.
            start = 0;
            if (!AdHelper.isSdkEnabled()) {
                waitingForReady = true;
                AdHelper.loadHtmlContent(webView, 0, true);
                return;
            }
        }
        AdHelper.fadeView(preloader, true, 500, start, null);
    }

    private void setupBanner() {
        if (isInEditMode()) {
            return;
        }
        // Cleared before loadAd so only a countdown-path load in this call sets it.
        pendingLoad = false;
        if (isPersistent()) {
            loadAd();
        } else if (AdHelper.isSdkEnabled()) {
            loadAd();
        } else {
            // The SDK is not enabled yet, so the load is deferred to a BannerRefreshCall run
            // through runAsync.
            AdHelper.runAsync(new BannerRefreshCall(this));
        }
    }

    public boolean isPersistent() {
        return persistent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            // Edit mode shows a tinted placeholder label instead of loading anything.
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);
            setBackgroundColor(Color.parseColor("#AACCFF"));
            TextView text = new TextView(getContext());
            text.setText("AdJalreno Banner");
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            // Starts collapsed; applyLayout later sets the real height or 1 px when offline.
            getLayoutParams().height = 0;
            if (pendingLoad) {
                applyLayout();
            } else if (AdHelper.isSdkEnabled()) {
                loadAd();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before the WebViews it works with are destroyed and nulled.
        AdHelper.cancelTimer(countdownTimer);
        countdownTimer = null;
        super.onDetachedFromWindow();
        preloaderHideTask = null;
        AdHelper.destroyWebView(preloader, true);
        AdHelper.destroyWebView(webView, true);
        webView = null;
        preloader = null;
        // Cleared so a later reattach goes through loadAd rather than applyLayout.
        pendingLoad = false;
    }

    // The banner always stays fully opaque
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(1f);
    }

}

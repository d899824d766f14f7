package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.ListView;

import java.util.Locale;
import java.util.Random;

/**
 * Static entry point for the ad units. Every call reads the static sdk manager, which stays null
 * until initialize runs, so the availability checks all return false before then.
 */
public class AdJalrenoSDK {

    static AdJalrenoManager sdk;

    static final String TAG = "AdJalreno SDK";

    /**
     * A null or empty title falls back to "recommended apps". The result is upper-cased with the
     * default locale, e.g. "Top picks" becomes "TOP PICKS", so the letters can differ by locale,
     * as with a Turkish dotted capital I.
     */
    private static String formatTitle(String title) {
        return (title == null || title.isEmpty() ? "recommended apps" : title).toUpperCase(Locale.getDefault());
    }

    /**
     * No request is made when a video is already ready. Requests made here carry no events
     * listener.
     */
    private static void requestVideoInternal() {
        if (!areVideosAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Video is disabled");
            return;
        }
        if (sdk.videoController.isReady()) {
            return;
        }
        sdk.videoController.request(getCurrentActivity(), null);
    }

    /**
     * Needs an initialized SDK with a current activity, because the application context is taken
     * from that activity.
     */
    static void scheduleNotification(int hourOfDay, int minutes, int daysAfter, long interval, boolean reset, int iconId) {
        if (!areNotificationsAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Notifications are disabled");
            return;
        }
        NotificationScheduler scheduler = new NotificationScheduler();
        scheduler.scheduleNotificationInBackground(getCurrentActivity().getApplicationContext(), iconId, hourOfDay, minutes, daysAfter, interval, sdk.notificationId, reset, true);
    }

    /**
     * The duplicate check comes before the availability check, so a second embed into the same
     * activity logs an error even when offerwalls are disabled.
     */
    static void showOfferwallInActivity(Activity activity, String title, boolean rightSide) {
        if (sdk.isActivityRegistered(activity)) {
            AdHelper.logMessage(Log.ERROR, "An embedding of multiple offerwalls into the same activity is not allowed");
            return;
        }
        if (!areOfferwallsAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Offerwall is disabled");
            return;
        }
        sdk.startViewTimer(activity, title, rightSide);
    }

    static void showOfferwallInView(ListView listView) {
        if (!areOfferwallsAvailable()) {
            return;
        }
        new OfferwallView(getCurrentActivity(), listView, true);
    }

    /**
     * Checks run in order: whether an interstitial may be shown, whether videos are available,
     * then whether a video is ready. Each failure returns false without starting an activity.
     */
    private static boolean showVideoInternal(Runnable callback) {
        if (!AdHelper.canShowInterstitial(getCurrentActivity(), "showVideo")) {
            return false;
        }
        if (!areVideosAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Video is disabled");
            return false;
        }
        if (!sdk.videoController.isReady()) {
            AdHelper.logMessage(Log.DEBUG, !sdk.videoController.isPersistentRequest() ? "Video is not ready. Did you call 'requestVideo' method?" : "Video is not ready yet.");
            return false;
        }
        // pendingCallback is a single static field, so a second show before the first closes
        // replaces the earlier callback.
        AdJalrenoManager.paused = true;
        AdJalrenoActivity.pendingCallback = callback;
        final Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
        // The type extra tells AdJalrenoActivity which unit to show: 1 here for video, 2 for
        // interstitials, 3 for offerwalls.
        intent.putExtra("type", 1);
        // The host activity's current orientation is passed along to the ad activity.
        intent.putExtra("orientation", getCurrentActivity().getResources().getConfiguration().orientation);
        getCurrentActivity().startActivity(intent);
        return true;
    }

    /**
     * In persistent mode explicit requests are ignored, and the given events listener is dropped.
     */
    static void requestVideoWithEvents(IVideoStateEvents events) {
        if (isPersistentVideoRequestMode()) {
            AdHelper.logMessage(Log.DEBUG, "No need to call the 'requestVideo' method because it's already set in persistent mode. Use the 'showVideo' method instead");
            return;
        }
        if (!areVideosAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Video is disabled");
            return;
        }
        sdk.videoController.request(getCurrentActivity(), events);
    }

    /**
     * An interstitial needs both the SDK-side flag and InterstitialAd's own enabled flag, plus a
     * ready ad in interstitialManager.
     */
    private static boolean showInterstitialInternal(Runnable callback) {
        if (!AdHelper.canShowInterstitial(getCurrentActivity(), "showInterstitial")) {
            return false;
        }
        if (areInterstitialsAvailable() && InterstitialAd.isEnabled()) {
            if (sdk.interstitialManager.isReady()) {
                AdJalrenoManager.paused = true;
                AdJalrenoActivity.pendingCallback = callback;
                final Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("orientation", getCurrentActivity().getResources().getConfiguration().orientation);
                getCurrentActivity().startActivity(intent);
                return true;
            } else {
                AdHelper.logMessage(Log.DEBUG, "Interstitial is not ready");
                return false;
            }
        } else {
            AdHelper.logMessage(Log.DEBUG, "Interstitials are disabled");
            return false;
        }
    }

    /**
     * Turning the mode on also requests a video at once; turning it off only changes the mode.
     */
    static void setPersistentVideoInternal(boolean persistent) {
        sdk.videoController.setPersistent(persistent);
        if (persistent) {
            requestVideoInternal();
        }
    }

    static Activity getCurrentActivity() {
        return sdk == null ? null : sdk.activity;
    }

    /**
     * Reads the manager's bannersSuppressed field. False before initialization.
     */
    static boolean isSuppressed() {
        return sdk == null ? false : sdk.bannersSuppressed;
    }

    /**
     * A no-op before initialization, so a value set then is not kept.
     */
    static void setSuppressed(boolean suppressed) {
        if (sdk == null) {
            return;
        }
        sdk.bannersSuppressed = suppressed;
    }

    /**
     * Determines if banners are enabled.
     *
     * @return True if banners are enabled; false otherwise or if the SDK is not initialized.
     */
    public static boolean areBannersAvailable() {
        return sdk == null ? false : sdk.displayBanners;
    }

    /**
     * Determines if interstitial ads are enabled.
     *
     * @return True if interstitial ads are enabled; false otherwise or if the SDK is not initialized.
     */
    public static boolean areInterstitialsAvailable() {
        return sdk == null ? false : sdk.displayInterstitials;
    }

    /**
     * Determines if the notification ad unit is enabled.
     *
     * @return True if the notification ad unit is enabled; false otherwise or if the SDK is not initialized.
     */
    public static boolean areNotificationsAvailable() {
        return sdk == null ? false : sdk.displayNotifications;
    }

    /**
     * Determines if offerwalls are enabled.
     *
     * @return True if offerwalls are enabled; false otherwise or if the SDK is not initialized.
     */
    public static boolean areOfferwallsAvailable() {
        return sdk == null ? false : sdk.displayOfferwalls;
    }

    /**
     * Determines if video ads are enabled.
     *
     * @return True if video ads are enabled; false otherwise or if the SDK is not initialized.
     */
    public static boolean areVideosAvailable() {
        return sdk == null ? false : sdk.displayVideos;
    }

    /**
     * Indicates whether video ads can be skipped.
     *
     * @return True if video ads can be skipped; false otherwise or if the SDK is not initialized.
     */
    public static boolean canSkipVideo() {
        return sdk == null ? false : sdk.skipVideo;
    }

    /**
     * Cancels the notification ad unit. Requires API level 16 and up.
     *
     * @param context The current context.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void cancelNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int id = AdPrefs.getNotificationId(context);
            NotificationScheduler.cancelNotification(context, id);
        } else {
            AdHelper.logMessage(Log.ERROR, "Notification ad unit requires Android version 16 and up");
        }
    }

    /**
     * Embeds a hidden offerwall with the default title into the specified activity.
     *
     * @param activity The current activity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity) {
        // formatTitle("") gives the default "RECOMMENDED APPS" title.
        embedOfferwallOrQueue(activity, formatTitle(""), false);
    }

    /**
     * Embeds a hidden offerwall with the default title into the specified activity.
     *
     * @param activity The current activity.
     * @param rightSide Passed on to the embedded offerwall.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity, boolean rightSide) {
        embedOfferwallOrQueue(activity, formatTitle(""), rightSide);
    }

    /**
     * Embeds a hidden offerwall with the given title into the specified activity.
     *
     * @param activity The current activity.
     * @param rightSide Passed on to the embedded offerwall.
     * @param title The text of the offerwall header; the default title is used if it's empty.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void embedHiddenOfferwall(Activity activity, boolean rightSide, String title) {
        embedOfferwallOrQueue(activity, formatTitle(title), rightSide);
    }

    /**
     * Enables or disables interstitial ads. When enabled and the SDK is initialized,
     * an interstitial ad is loaded.
     *
     * @param enable True to enable interstitial ads; false to disable them.
     */
    public static void enableInterstitials(boolean enable) {
        // The flag is stored even before initialization. Polling starts only when the SDK is
        // initialized and interstitials are available.
        InterstitialAd.setEnabled(enable);
        if (enable && AdHelper.isSdkInitialized() && areInterstitialsAvailable()) {
            sdk.interstitialManager.startPolling(getCurrentActivity());
        }
    }

    /**
     * Shows an offerwall inside the specified list view.
     *
     * @param listView The list view that hosts the offerwall.
     */
    public static void showOfferwall(ListView listView) {
        // When the SDK is not enabled yet, the call is queued through runAsync instead of being
        // dropped.
        if (AdHelper.isSdkEnabled()) {
            showOfferwallInView(listView);
        } else {
            AdHelper.runAsync(new ListViewRefreshCall(listView));
        }
    }

    /**
     * Sets the persistent video request mode. When enabled, a video is requested
     * unless one is already ready.
     *
     * @param enable The state of the persistent request mode.
     */
    public static void setPersistentVideoRequestMode(boolean enable) {
        if (AdHelper.isSdkEnabled()) {
            setPersistentVideoInternal(enable);
        } else {
            AdHelper.runAsync(new PersistentVideoCall(enable));
        }
    }

    /**
     * Opens or closes the embedded offerwall.
     *
     * @param open Specifies whether the offerwall should be opened.
     * @param animate Passed on to the embedded offerwall.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void hiddenOfferwallSetState(boolean open, boolean animate) {
        if (!AdHelper.isSdkInitialized()) {
            AdHelper.logMessage(Log.ERROR, "hiddenOfferwallSetState: The SDK in not initialized");
            return;
        }
        if (!areOfferwallsAvailable()) {
            return;
        }
        // The embedded offerwall drawer registered by embedHiddenOfferwall.
        SlideDrawer drawer = sdk.currentDrawer;
        if (drawer == null) {
            AdHelper.logMessage(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            return;
        }
        // setOpenState is called only when the state actually changes.
        if (drawer.opened != open) {
            drawer.setOpenState(open, animate);
        }
    }

    /**
     * Initializes the SDK without an events listener.
     *
     * @param activity The current activity.
     * @param debugMode Passed on to the SDK on its first initialization.
     */
    public static void initialize(Activity activity, boolean debugMode) {
        initialize(activity, debugMode, null);
    }

    /**
     * Initializes the SDK. If it is already initialized, the given activity becomes the current one.
     *
     * @param activity The current activity.
     * @param debugMode Passed on to the SDK on its first initialization.
     * @param events Receives the result of the initialization.
     */
    public static void initialize(Activity activity, boolean debugMode, IInitSDKEvents events) {
        // A repeated call only switches the current activity and replays onActivityResumed.
        // debugMode and events are ignored on every call after the first.
        if (sdk != null) {
            AdHelper.logMessage(Log.INFO, "The SDK is already initialized");
            sdk.setActivity(activity);
            sdk.onActivityResumed(activity);
        } else {
            sdk = new AdJalrenoManager(activity, debugMode, events);
        }
    }

    /**
     * Sets a receiver that gets install referrer intents after the SDK has processed them.
     *
     * @param receiver An IInstallReferrerReceiver implementation.
     */
    public static void interceptInstallReferrerIntent(IInstallReferrerReceiver receiver) {
        // Stored statically, so it can be set before initialize.
        AdJalrenoManager.installReferrerReceiver = receiver;
    }

    /**
     * Shows an interstitial ad if one is ready.
     *
     * @return {@code true} if the interstitial ad is being shown; {@code false} otherwise.
     */
    public static boolean showInterstitial() {
        return showInterstitialInternal(null);
    }

    /**
     * Shows an interstitial ad if one is ready.
     *
     * @param onClose The {@code onClose} callback.
     *
     * @return {@code true} if the interstitial ad is being shown; {@code false} otherwise.
     */
    public static boolean showInterstitial(final Runnable onClose) {
        return showInterstitialInternal(onClose);
    }

    /**
     * Determines if the SDK runs in debug mode.
     *
     * @return {@code true} if debug mode is on; {@code false} otherwise.
     */
    public static boolean isDebug() {
        // Before initialization the current activity is null, and that null is what AdPrefs
        // receives.
        return AdPrefs.isDebugMode(getCurrentActivity());
    }

    /**
     * Determines if the embedded offerwall is open.
     *
     * @return {@code true} if the embedded offerwall is open; {@code false} otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isHiddenOfferwallOpened() {
        if (!AdHelper.isSdkInitialized()) {
            AdHelper.logMessage(Log.ERROR, "isHiddenOfferwallOpened: The SDK in not initialized");
            return false;
        }
        if (!areOfferwallsAvailable()) {
            return false;
        }
        SlideDrawer drawer = sdk.currentDrawer;
        if (drawer == null) {
            AdHelper.logMessage(Log.DEBUG, "Embedded offerwall is not initialized! Did you call 'embedHiddenOfferwall' method?");
            return false;
        }
        return drawer.opened;
    }

    /**
     * Indicates whether the persistent video request mode is on.
     *
     * @return {@code true} if the persistent video request mode is on; {@code false} otherwise
     * or if the SDK is not initialized.
     */
    public static boolean isPersistentVideoRequestMode() {
        return sdk == null ? false : sdk.videoController.isPersistentRequest();
    }

    /**
     * Requests a video ad. Ignored in the persistent video request mode.
     */
    public static void requestVideo() {
        requestVideo(null);
    }

    /**
     * Requests a video ad. Ignored in the persistent video request mode.
     *
     * @param events Receives the state of the video request.
     */
    public static void requestVideo(IVideoStateEvents events) {
        if (AdHelper.isSdkEnabled()) {
            requestVideoWithEvents(events);
        } else {
            AdHelper.runAsync(new RequestVideoCall(events));
        }
    }

    /**
     * Sets up the notification ad unit with the default icon. Requires API level 23 and up.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setNotification(int hourOfDay, int minutes, int daysAfter, long interval, boolean reset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 0 stands for the default icon in scheduleNotificationOrQueue.
            scheduleNotificationOrQueue(hourOfDay, minutes, daysAfter, interval, reset, 0);
        } else {
            AdHelper.logMessage(Log.ERROR, "Notification ad unit with default icon requires Android version 23 and up");
        }
    }

    /**
     * Sets up the notification ad unit with the given icon. Requires API level 16 and up.
     *
     * @param iconId The resource identifier of the notification icon.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setNotification(int hourOfDay, int minutes, int daysAfter, long interval, boolean reset, int iconId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            scheduleNotificationOrQueue(hourOfDay, minutes, daysAfter, interval, reset, iconId);
        } else {
            AdHelper.logMessage(Log.ERROR, "Notification ad unit requires Android version 16 and up");
        }
    }

    public static boolean showOfferwall() {
        // The empty title is replaced by the default in showOfferwallInternal.
        return showOfferwall("", null);
    }

    public static boolean showOfferwall(String title) {
        return showOfferwall(title, null);
    }

    public static boolean showOfferwall(String title, Runnable onClose) {
        return showOfferwallInternal(title, onClose);
    }

    private static boolean showOfferwallInternal(String title, Runnable onClose) {
        if (!AdHelper.canShowInterstitial(getCurrentActivity(), "showOfferwall")) {
            return false;
        }
        if (!areOfferwallsAvailable()) {
            AdHelper.logMessage(Log.DEBUG, "Offerwall is disabled");
            return false;
        }
        // paused is set before the title is formatted and the activity starts. From here on the
        // method always returns true.
        AdJalrenoManager.paused = true;
        title = formatTitle(title);
        AdJalrenoActivity.pendingCallback = onClose;
        final Intent intent = new Intent(getCurrentActivity(), AdJalrenoActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("orientation", getCurrentActivity().getResources().getConfiguration().orientation);
        intent.putExtra("title", title);
        getCurrentActivity().startActivity(intent);
        return true;
    }

    /**
     * Tries the video, interstitial and offerwall ad units in a random order
     * and shows the first one that succeeds.
     *
     * @return {@code true} if an ad is being shown; {@code false} otherwise.
     */
    public static boolean showRandomInterstitialAd(String title, Runnable onClose) {
        // nextInt(3) yields 0, 1 or 2, for orders video→interstitial→offerwall,
        // interstitial→video→offerwall, or offerwall→interstitial→video. Every unit receives the
        // same callback, but only the one that succeeds stores it. Each failed attempt logs its
        // own message.
        boolean shown = false;
        switch (new Random().nextInt(3)) {
            case 0: {
                shown = showVideo(onClose);
                if (!shown) {
                    shown = showInterstitial(onClose);
                }
                if (!shown) {
                    shown = showOfferwall(title, onClose);
                }
                break;
            }
            case 1: {
                shown = showInterstitial(onClose);
                if (!shown) {
                    shown = showVideo(onClose);
                }
                if (!shown) {
                    shown = showOfferwall(title, onClose);
                }
                break;
            }
            default: {
                shown = showOfferwall(title, onClose);
                if (!shown) {
                    shown = showInterstitial(onClose);
                }
                if (!shown) {
                    shown = showVideo(onClose);
                }
                break;
            }
        }
        return shown;
    }

    /**
     * Runs now if the SDK is enabled; otherwise the call is queued through runAsync.
     */
    private static void embedOfferwallOrQueue(Activity activity, String title, boolean rightSide) {
        if (AdHelper.isSdkEnabled()) {
            showOfferwallInActivity(activity, title, rightSide);
        } else {
            AdHelper.runAsync(new EmbedOfferwallCall(activity, title, rightSide));
        }
    }

    /**
     * Runs now if the SDK is enabled; otherwise the call is queued through runAsync.
     */
    private static void scheduleNotificationOrQueue(int hourOfDay, int minutes, int daysAfter, long interval, boolean reset, int iconId) {
        if (AdHelper.isSdkEnabled()) {
            scheduleNotification(hourOfDay, minutes, daysAfter, interval, reset, iconId);
        } else {
            AdHelper.runAsync(new SetNotificationCall(hourOfDay, minutes, daysAfter, interval, reset, iconId));
        }
    }

    /**
     * Shows a video ad if one is ready.
     *
     * @return {@code true} if the video ad is being shown; {@code false} otherwise.
     */
    public static boolean showVideo() {
        return showVideoInternal(null);
    }

    /**
     * Shows a video ad if one is ready.
     *
     * @param onClose The {@code onClose} callback.
     *
     * @return {@code true} if the video ad is being shown; {@code false} otherwise.
     */
    public static boolean showVideo(final Runnable onClose) {
        return showVideoInternal(onClose);
    }

}

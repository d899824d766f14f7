/*
 * Collects static helpers for an Android ad SDK: color and bitmap utilities, cache files, request
 * parameters, install tracking, a banner badge, fallback HTML cards, WebView setup and teardown,
 * and device checks. Install tracking runs under two job ids: PERIODIC_JOB_ID compares installed
 * apps against a baseline kept in AdPrefs, and REFERRER_JOB_ID reports the stored install
 * referrer. startTracking uses JobScheduler from API 23 and a started service below that. The
 * timers map holds one java.util.Timer per job id; startPeriodicTask fills it, and getTimerKeys
 * with initTracking drain it and restart each unfinished job as a service or an alarm. Kill flags
 * and start times set through AdPrefs decide in shouldTrack when a job stops.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utility class (not intended to be used outside of the SDK)
 *
 */
class AdHelper {
    /**
     * Job id of the installed-apps comparison. startTracking, shouldTrack, the JobScheduler job,
     * the alarm's PendingIntent request code and the timers map all key on this value, and
     * shouldTrack applies its 75-minute limit only to it.
     */
    static final int PERIODIC_JOB_ID = 2100;
    /**
     * Job id of the referrer report. startTracking and shouldTrack send every id other than
     * PERIODIC_JOB_ID down the same branch, which uses the GP kill flag.
     */
    static final int REFERRER_JOB_ID = 2000;

    /**
     * Maps job id to the Timer running that job's task once a minute. It is a raw SparseArray, so
     * reads are cast to Timer. volatile makes a replaced reference visible to other threads but
     * does not synchronize the array's own operations.
     */
    static volatile SparseArray timers = new SparseArray();
    /**
     * Namespace URI under which isPersistent looks up the persistent attribute; a layout must
     * declare the attribute with exactly this URI for it to be found.
     */
    private final static String XML_NAMESPACE = "http://adnolesh.com";
    
    /**
     * Computes the perceived brightness of the passed color.
     *
     * @param argb color to check
     * @return a float value in the interval [0, 1]. 1 means white, 0 means black
     */
    static float getLuminance(int argb) {
        // Weights of 299, 587 and 114 per thousand are applied to channels in 0..255, so dividing
        // by 255 * 1000 maps white to 1. Pure red 0xFFFF0000 gives 255 * 299 / 255000 = 0.299. The
        // alpha byte is ignored.
        return (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / (float) 255000;
    }

    /**
     * Get an icon size, depending on device screen density
     *
     * @param context module application context
     * @return icon size for the current screen density
     */
    static int getIconSizeForDensity(Context context) {
        // density is the display scale factor, 1.0 at the 160 dpi baseline.
        float d = context.getResources().getDisplayMetrics().density;

        // Buckets: below 1.5 gives 24, exactly 1.5 gives 36, above 1.5 up to 2.0 gives 48, above
        // 2.0 up to 3.0 gives 72, anything higher 96. A density of 2.625 returns 72.
        if (d < 1.5f) {
            return 24;
        } else if (d == 1.5f) {
            return 36;
        } else if (d > 1.5f && d <= 2.0f) {
            return 48;
        } else if (d > 2.0f && d <= 3.0f) {
            return 72;
        } else {
            return 96;
        }
    }

    /**
     * Retrieve the last in-app gradient color.
     *
     * @param drawable The in-app GradientDrawable background drawable
     * @return A color
     */
    @TargetApi(Build.VERSION_CODES.N)
    static int getLastGradientColor(GradientDrawable drawable) {
        // Takes the last entry of the color array, the end color of the gradient. getColors needs
        // API 24 and the drawable must have a colors array, so callers check the version first as
        // getBackgroundColor does.
        return drawable.getColors()[drawable.getColors().length - 1];
    }

    /**
     * Finds the nearest background up the view tree and reduces it to one color; types it cannot
     * read, or no background at all, give TRANSPARENT.
     */
    static int getBackgroundColor(ViewGroup viewGroup) {
        Drawable backgroundDrawable = AdHelper.findBackgroundDrawable(viewGroup);
        if (backgroundDrawable == null) return Color.TRANSPARENT;

        if (backgroundDrawable instanceof ColorDrawable) {
            return ((ColorDrawable) backgroundDrawable).getColor();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && backgroundDrawable instanceof GradientDrawable) {
            return AdHelper.getLastGradientColor((GradientDrawable) backgroundDrawable);
        } else if (backgroundDrawable instanceof BitmapDrawable) {
            // For bitmap backgrounds the bottom-right pixel is sampled, for example (99, 49) on a
            // 100 x 50 bitmap.
            Bitmap drawingCache = ((BitmapDrawable) backgroundDrawable).getBitmap();
            return drawingCache.getPixel(drawingCache.getWidth() - 1, drawingCache.getHeight() - 1);
        } else {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears; a base context that is
     * neither an Activity nor a wrapper ends the search with null.
     */
    static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return AdHelper.getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Returns a tinted copy of the bitmap and recycles the original one.
     */
    static Bitmap applyLightingFilter(Bitmap bitmap, int mul, int add) {
        // The copy is made mutable so a Canvas can draw into it; the filter is applied by drawing
        // the copy through the tinting Paint. The original is recycled afterwards, so callers must
        // not touch the bitmap they passed in.
        Bitmap tinted = bitmap.copy(bitmap.getConfig(), true);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(mul, add));
        new Canvas(tinted).drawBitmap(tinted, 0, 0, paint);
        bitmap.recycle();

        return tinted;
    }

    /**
     * Decodes an image file, downsampled as long as both sides stay at least the given size.
     */
    static Bitmap decodeSampledBitmap(File file, int minSize) {
        try {
            // The first pass sets inJustDecodeBounds, so only outWidth and outHeight are filled
            // and no pixels are allocated.
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            int sampleSize = 1;
            boundsOptions.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            }

            int width = boundsOptions.outWidth;
            int height = boundsOptions.outHeight;

            // Halves both sides while each half stays at least minSize, doubling sampleSize each
            // time so it stays a power of two. A 4000 x 3000 image with minSize 500 goes to 2000 x
            // 1500 (2), then 1000 x 750 (4), then stops because 375 is below 500, so it decodes at
            // about 1000 x 750.
            while (width / 2 >= minSize && height / 2 >= minSize) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;

            // A second stream is opened because the bounds pass consumed the first one.
            try (FileInputStream stream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream, null, decodeOptions);
            }
        } catch (IOException e) {
            // Any IO failure returns null; decodeStream can also return null for data it cannot
            // decode, so callers must handle null either way.
            return null;
        }
    }

    /**
     * Get the SDK data dir, or one of its sub folders
     *
     * @param context  module application context
     * @param cacheDir name of the sub folder, may be empty
     * @return the data dir or the sub folder inside it
     */
    static File getDataDir(Context context, String cacheDir) {
        // The root folder sits under the app cache dir, which the system may clear when storage
        // runs low, so nothing here should be treated as permanent.
        File dataDir = new File(context.getCacheDir(), "AdJalrenoData");

        if (cacheDir != null && !cacheDir.isEmpty()) {
            File cacheSubFolder = new File(dataDir, cacheDir);

            // mkdirs also creates the root folder when it is missing; the bare-root branch can use
            // mkdir because its parent, the cache dir, already exists.
            if (!cacheSubFolder.exists()) cacheSubFolder.mkdirs();

            return cacheSubFolder;
        }

        if (!dataDir.exists()) dataDir.mkdir();

        return dataDir;
    }
    
    /**
     * folderName names the sub folder under the data dir and fileName names the file inside it.
     * Any existing content is overwritten. On any exception the method returns null.
     */
    static File saveFile(Context context, String folderName, String fileName, byte[] bytes) {
        // getDataDir creates the sub folder first; a null or empty folderName places the file in
        // the root folder.
        File dataDir = AdHelper.getDataDir(context, folderName);

        File cacheFile = new File(dataDir, fileName);
        cacheFile.setWritable(true);
        cacheFile.setReadable(true);

        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }

            // append false truncates the file, which is how existing content is overwritten;
            // try-with-resources closes the stream even if write throws, and the outer catch then
            // returns null.
            try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile, false)) {
                fileOutputStream.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return cacheFile;
    }

    static String formatSecondsAgo(int secondsAgo) {
        // Counts back from the current local time; 90 gives the moment one minute and thirty
        // seconds ago, formatted by formatDate.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, -secondsAgo);

        return AdHelper.formatDate(calendar.getTime());
    }

    static String formatTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // timestamp is in epoch milliseconds, the unit Calendar.setTimeInMillis takes.
        calendar.setTimeInMillis(timestamp);

        return AdHelper.formatDate(calendar.getTime());
    }

    static String buildQueryParams(Context context) {
        String language = Locale.getDefault().getLanguage();
        // The result starts with an ampersand so it can be appended to a URL that already has a
        // query. Brand, hardware and model are URI-encoded, while the country code and installed
        // app ids from AdPrefs go in as stored. The fields match addBaseParams, except that debug
        // comes from AdJalrenoSDK.isDebug here and from AdPrefs.isDebugMode there.
        return "&lang=" + language + "&debug=" + AdJalrenoSDK.isDebug() + "&brand=" + Uri.encode(Build.BRAND) +
                "&hardware=" + Uri.encode(Build.HARDWARE) + "&model=" + Uri.encode(Build.MODEL) + "&android_sdk=" + Build.VERSION.SDK_INT +
                "&adnolesh_sdk=" + AdJalrenoManager.SDK_VERSION + "&landscape_orientation=" + Utils.isLandscapeOrientation(context) +
                "&tablet=" + AdHelper.isTablet(context) + "&wifi=" + Utils.isWifiAvailable(context) +
                "&country_code=" + AdPrefs.getCountryCode(context) + "&private_app=" + AdPrefs.isPrivateApp(context) +
                "&installed_app_ids=" + AdPrefs.getInstalledAppIds(context);
    }

    static String buildReferrerParam(Context context, String campaign, String date) {
        // The referrer value is encoded once inside the outer query: %3D is an equals sign and %26
        // an ampersand, so the outer URL carries one referrer parameter that decodes to
        // utm_source=package&utm_medium=campaign&anid=...&date=date. campaign and date are
        // inserted without encoding, so they must not contain those separators themselves.
        return "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_medium%3D" + campaign + "%26anid%3Dadnolesh%26date%3D" + date;
    }

    static String formatDate(Date date) {
        String pattern = "yyyy-MM-dd HH:mm:ss";

        // A null date means now. A new SimpleDateFormat is built on each call, so no formatter
        // instance is shared between calls.
        if (date == null) date = new Date();

        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Returns packages that are installed and launchable now but missing from the stored baseline;
     * removed apps are ignored. With no baseline yet it saves the current list and returns null,
     * so the first call only records state. A JSON parse failure is printed and returns null while
     * leaving the stored baseline as it was.
     */
    private static List getNewInstalledApps(Context context) {
        String installedString = AdPrefs.getInstalledPackages(context);

        if (installedString.isEmpty()) {
            AdHelper.saveInstalledPackages(context);
            return null;
        }

        try {
            List installedPackages = AdHelper.jsonToList(new JSONArray(installedString));
            List newPackages = AdHelper.getInstalledPackages(context, true);
            // removeAll strips every package already in the baseline: baseline [a, b] with current
            // [a, b, c] leaves [c].
            newPackages.removeAll(installedPackages);

            return newPackages;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a list of non-system apps that can be opened from this device.
     *
     * @param context      module application context
     * @param excludeSelf whether to leave this app out of the returned list
     * @return list of package names
     */
    static List getInstalledPackages(Context context, boolean excludeSelf) {
        // This skips apps that cannot be launched, system apps, updated system apps and, if
        // excludeSelf is set, this app itself. The list is the base of the install baseline.
        List packages = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appInfo : apps) {
            if ((appInfo.packageName.equals(context.getPackageName()) && excludeSelf) ||
                    packageManager.getLaunchIntentForPackage(appInfo.packageName) == null ||
                    (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0
            ) {
                continue;
            }

            // Entries keep the package manager's order; getNewInstalledApps compares by content
            // only, so order does not matter there.
            packages.add(appInfo.packageName);
        }

        return packages;
    }

    /**
     * Returns a raw List of Strings in array order; an empty array gives an empty list.
     */
    static List jsonToList(JSONArray json) throws JSONException {
        List list = new ArrayList();

        for (int i = 0; i < json.length(); i++) {
            list.add(json.getString(i));
        }

        return list;
    }

    static Map getAuthHeaders() {
        Map headers = new HashMap();
        // The token is read from the static field at call time, so headers built before the
        // manager sets apiToken carry whatever value it held then.
        headers.put("API-TOKEN", AdJalrenoManager.apiToken);
        return headers;
    }

    /**
     * Converts a query string to a map
     *
     * @param query the query string
     * @return map representing the query string
     */
    private static Map parseQuery(String query) {
        Map params = new HashMap();

        try {
            // The whole string is decoded before splitting, which matches the single encoding made
            // by buildReferrerParam: utm_source%3Dpkg%26utm_medium%3Dbanner becomes
            // utm_source=pkg&utm_medium=banner and yields utm_source=pkg and utm_medium=banner.
            String decodedQuery = URLDecoder.decode(query, "UTF-8");
            String[] pairs = decodedQuery.split("&");

            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                String key = keyValue[0];
                String value = "";

                // A key with no equals sign, or with more than one, is stored with an empty value,
                // because only a two-part split supplies one.
                if (keyValue.length == 2) {
                    value = keyValue[1];
                }

                params.put(key, value);
            }

            // The full decoded string is added under the key referrer, replacing any pair of that
            // name; trackReferrerInstall sends it as the raw referrer.
            params.put("referrer", decodedQuery);
        } catch (Exception e) {
            // A decoding failure happens before any pair is added, so the map comes back empty.
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Reverse of jsonToList; each element is cast to String, so the list may only hold Strings or
     * a ClassCastException is thrown.
     */
    static JSONArray listToJson(List installedPackages) {
        JSONArray jsonArray = new JSONArray();

        for (Iterator it = installedPackages.iterator(); it.hasNext(); ) {
            jsonArray.put((String) it.next());
        }

        return jsonArray;
    }

    /**
     * Log to the console (errors are always logged, other levels only in debug mode).
     *
     * @param message message to send
     */
    @SuppressWarnings("WeakerAccess")
    static void logMessage(int level, String message) {
        if (!AdJalrenoSDK.isDebug() && level != Log.ERROR) return;

        // Null or empty messages are skipped, such as an exception message that is null when
        // openUrl logs it.
        if (message == null || message.isEmpty()) return;

        // Log.DEBUG and any unrecognized level fall to the default branch and are logged at debug
        // level, all under one tag.
        switch (level) {
            case Log.INFO:
                Log.i("AppPromo SDK", message);
                break;
            case Log.WARN:
                Log.w("AppPromo SDK", message);
                break;
            case Log.VERBOSE:
                Log.v("AppPromo SDK", message);
                break;
            case Log.ERROR:
                Log.e("AppPromo SDK", message);
                break;
            default:
                Log.d("AppPromo SDK", message);
        }
    }

    /**
     * Cancel and remove a timer task by identifier.
     *
     * @param jobId  identifier of the task to be removed
     * @param delete whenever to remove the timer task from the list or not
     */
    static void cancelTimerById(int jobId, boolean delete) {
        // get returns null for an unknown id, which cancelTimer ignores. delete false keeps the
        // entry so getTimerKeys can cancel while iterating and clear the whole map afterwards.
        AdHelper.cancelTimer((Timer) timers.get(jobId));

        if (delete) {
            timers.delete(jobId);
        }
    }

    /**
     * Store a list of installed packages into the preferences.
     *
     * @param context module application context
     */
    private static void saveInstalledPackages(Context context) {
        // Replaces the stored baseline with the current JSON list of launchable non-system
        // packages, excluding this app.
        AdPrefs.setInstalledPackages(context, AdHelper.getInstalledAppsJson(context));
    }

    /**
     * Start tracking a clicked banner.
     *
     * @param context  module application context
     */
    static void startTracking(Context context, int jobId) {
        // The periodic job clears its AM kill flag and records a start time that shouldTrack
        // measures its 75-minute limit from; any other id clears the GP kill flag. Both flags must
        // be cleared before scheduling, or the job would stop on its first check.
        if (jobId == PERIODIC_JOB_ID) {
            AdPrefs.setKillServiceAm(context, false);
            AdPrefs.setServiceStartTime(context);
        } else {
            AdPrefs.setKillServiceGp(context, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 and higher use the JobScheduler API instead of the tracking service
            if (!AdHelper.isJobPending(context, jobId)) {
                if (jobId == PERIODIC_JOB_ID) {
                    // Remember the currently installed packages, so that new installs can be detected later
                    AdHelper.saveInstalledPackages(context);
                }

                AdHelper.scheduleJob(context, jobId);
            }
        } else {
            // Below API 23 a started service does the tracking, with the job id carried in the
            // JOB_ID extra.
            AdHelper.toggleTrackingService(context, jobId, true);
        }
    }

    /**
     * Run a periodic task.
     *
     * @param jobId    identifier of task to run
     * @param runnable the task to run (every minute)
     */
    static void startPeriodicTask(Context context, int jobId, Runnable runnable) {
        // Any timer already registered for this id is cancelled and removed first, so at most one
        // timer per id runs.
        AdHelper.cancelTimerById(jobId, true);

        Timer timer = new Timer();
        // A delay of 0 runs the first tick immediately, then every 60000 ms at a fixed rate on the
        // Timer's own background thread, not on the main thread.
        timer.scheduleAtFixedRate(new JobTimerTask(jobId, context, runnable), 0, 60000);
        timers.put(jobId, timer);
    }

    /**
     * Start/stop the tracking service for the given job.
     *
     * @param context module application context
     * @param status  starts the service, when $boolean is true; stops the service, otherwise
     */
    static void toggleTrackingService(Context context, int jobId, boolean status) {
        // Start and stop build the same Intent; stopService matches by component, so the JOB_ID
        // extra does not decide which service stops.
        Intent serviceIntent = new Intent(context, AppInstallTrackingService.class)
                .putExtra("JOB_ID", jobId);

        if (status) {
            context.startService(serviceIntent);
        } else {
            context.stopService(serviceIntent);
        }
    }

    /**
     * Run a job in a different thread than the main one.
     *
     * @param service    the job service, told when the job is finished
     * @param parameters the parameters of the running job
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void runJobInThread(final JobService service, final JobParameters parameters) {
        // The worker gets the application context rather than the service itself. JobService
        // callbacks arrive on the main thread, so the work moves to a new thread, and jobFinished
        // with false tells the scheduler after run returns that no retry is wanted.
        final JobRunnable job = new JobRunnable(parameters, service.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.run();
                service.jobFinished(parameters, false);
            }
        }).start();
    }

    static void registerPackageReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;

        // Package-added broadcasts carry a package: data URI, so the filter must declare the
        // package scheme or nothing would match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");

        context.registerReceiver(receiver, filter);
    }

    static void initTracking(Context context, BroadcastReceiver packageReceiver, boolean isServiceRunning) {
        // The receiver is unregistered first. getTimerKeys then cancels and clears every timer,
        // and each job that shouldTrack does not mark as finished is restarted, through the
        // service when isServiceRunning is set and otherwise through a 500 ms alarm. Jobs marked
        // finished are dropped.
        AdHelper.unregisterPackageReceiver(context, packageReceiver);
        int[] jobIds = AdHelper.getTimerKeys();

        for (int jobId : jobIds) {
            if (AdHelper.shouldTrack(context, jobId)) continue;

            if (isServiceRunning) {
                AdHelper.toggleTrackingService(context, jobId, true);
            } else {
                AdHelper.scheduleAlarm(context, jobId);
            }
        }
    }

    static void handleInstallReferrer(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        // Only the store's install-referrer broadcast that carries a referrer extra is handled;
        // anything else returns early.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null) return;

        // Stored before reporting so that a later retry by the tracking job can read it back from
        // AdPrefs.
        AdPrefs.setInstallReferrer(context, referrer);

        // trackReferrerInstall returns false only when no network is available; tracking is then
        // started under REFERRER_JOB_ID so the report is retried later.
        if (!AdHelper.trackReferrerInstall(context))
            AdHelper.startTracking(context, REFERRER_JOB_ID);
    }

    static void addBannerBadge(Context context, ViewGroup viewGroup, boolean isLight, boolean invertLogotype,
                               int logoBgColor, int logoWidth, int logoHeight,
                               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                               int logoTextPadding, int logoVerticalPosition) {
        // The text strip is a fixed 125 x 20 dp anchored to the bottom-right corner; the logo
        // image, sized by logoWidth and logoHeight, is anchored to the same corner.
        LayoutParams logoLayoutParams = new LayoutParams(
                Utils.dpToPx(125),
                Utils.dpToPx(20)
        );
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The light variant starts with no horizontal offset; the other variant starts offset by
        // minus half the strip width plus one pixel. With 125 dp at density 2 the width is 250 px,
        // giving -124. logoTextPadding is then subtracted.
        int logoHorizontalPosition = isLight ? 0 : -logoLayoutParams.width / 2 + 1;
        int logoTextHorizontalPosition = logoHorizontalPosition - logoTextPadding;

        // Left and right margins are negatives of each other, as are top and bottom, so the strip
        // keeps its size and is only shifted by logoTextHorizontalPosition and
        // logoVerticalPosition.
        logoLayoutParams.setMargins(logoTextHorizontalPosition, logoVerticalPosition * -1, logoTextHorizontalPosition * -1, logoVerticalPosition);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF757775, 0xFF151515});

        if (isLight) {
            gradientDrawable.setCornerRadius(Utils.dpToPx(10));
        } else {
            float radius = Utils.dpToPx(7);
            // Radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the top-left corner is rounded.
            float[] radii = {radius, radius, 0, 0, 0, 0, 0, 0};

            gradientDrawable.setCornerRadii(radii);
        }

        RelativeLayout logoTextWrapper = new RelativeLayout(context);

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            logoTextWrapper.setBackground(gradientDrawable);
        } else {
            logoTextWrapper.setBackgroundDrawable(gradientDrawable);
        }
        logoTextWrapper.setPadding(1, 1, 1, 1);

        LayoutParams logoTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logoTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView logoText = new TextView(context);
        logoText.setGravity(Gravity.CENTER);
        logoText.setTextColor(Color.WHITE);
        logoText.setText("Ads by AppPromo Network");
        logoText.setTextSize(10);
        logoTextWrapper.addView(logoText, logoTextLayoutParams);

        LayoutParams logoImageLayoutParams = new LayoutParams(Utils.dpToPx(logoWidth), Utils.dpToPx(logoHeight));
        logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageView imageView = new ImageView(context);
        imageView.setContentDescription("AppPromo logotype");
        imageView.setBackgroundColor(logoBgColor);
        imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        Drawable logo = AdHelper.getLogoDrawable(context, invertLogotype);
        imageView.setImageDrawable(logo);

        // A 10 ms fade to alpha 0 with fillAfter hides the strip almost at once while it stays in
        // the layout; the click listener on the logo receives the start offset and the strip.
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(10);
        fadeAnimation.setFillAfter(true);

        logoTextWrapper.startAnimation(fadeAnimation);

        imageView.setOnClickListener(new SlideOutClickListener(logoHorizontalPosition, logoTextWrapper));

        // The image is added before the strip, so the strip draws on top of it.
        viewGroup.addView(imageView, logoImageLayoutParams);
        viewGroup.addView(logoTextWrapper, logoLayoutParams);
    }

    static Drawable getLogoDrawable(Context context, boolean invert) {
        // The embedded image is decoded on every call, so each call allocates a new bitmap.
        Bitmap bitmap = ImageCodec.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=");
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

        if (invert) {
            // invertColors sets a color filter on the drawable and leaves the decoded bitmap
            // unchanged.
            AdHelper.invertColors(drawable);
        }

        return drawable;
    }

    static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        
        String scheme = Uri.parse(url).getScheme();

        // A string without a scheme, such as a bare package name, is ignored.
        if (scheme == null) return;
        
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the framework throws.
        boolean isInApplicationContext = !(context instanceof Activity);
        
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            if (isInApplicationContext) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (scheme.equals("market")) {
                url = "https://play.google.com/store/apps/details?id=" + url.replace("market://details?id=", "");
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (isInApplicationContext) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            } else {
                AdHelper.logMessage(Log.ERROR, e.getMessage());
            }
        }
    }
    
    private static void trackInstall(Context context, String packageName, String adType) {
        // Reports the install with the installed package as target and this app as source; the
        // fixed network name and null referrer mark it as a click-tracked install, not a referrer
        // one.
        AdJalrenoManager.registerAppInstall(context, packageName, context.getPackageName(), adType, "adnolesh", null);

        AdPrefs.removeClickData(context, packageName, adType);

        // Once no click data remains, the AM kill flag is set, so shouldTrack ends the periodic
        // job on its next check.
        if (AdPrefs.isClickDataEmpty(context)) {
            AdPrefs.setKillServiceAm(context, true);
        }
    }

    /**
     * Appends the base device and SDK fields after whatever the list already holds; values are raw
     * here, with none of the URI encoding used in buildQueryParams.
     */
    static void addBaseParams(Context context, ArrayList params) {
        params.add(new NameValuePair("lang", Locale.getDefault().getLanguage()));
        params.add(new NameValuePair("debug", "" + AdPrefs.isDebugMode(context)));
        params.add(new NameValuePair("brand", Build.BRAND));
        params.add(new NameValuePair("hardware", Build.HARDWARE));
        params.add(new NameValuePair("model", Build.MODEL));
        params.add(new NameValuePair("android_sdk", "" + Build.VERSION.SDK_INT));
        params.add(new NameValuePair("adnolesh_sdk", AdJalrenoManager.SDK_VERSION));
        params.add(new NameValuePair("landscape_orientation", Utils.isLandscapeOrientation(context) + ""));
        params.add(new NameValuePair("tablet", AdHelper.isTablet(context) + ""));
        params.add(new NameValuePair("wifi", Utils.isWifiAvailable(context) + ""));
        params.add(new NameValuePair("country_code", AdPrefs.getCountryCode(context)));
        params.add(new NameValuePair("private_app", AdPrefs.isPrivateApp(context) + ""));
        params.add(new NameValuePair("installed_app_ids", AdPrefs.getInstalledAppIds(context)));
    }

    static void invertColors(Drawable icon) {
        // A 4 x 5 color matrix: each RGB row computes 255 minus the channel and the alpha row
        // passes alpha through. (200, 50, 0) becomes (55, 205, 255).
        float[] invertMatrix = {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        };

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(invertMatrix);
        icon.setColorFilter(colorFilter);
    }

    static void collapseView(View view, int duration) {
        if (view == null) return;

        // Animates the height as ints from the measured height down to 1 through ViewHeightSetter
        // with the default decelerate interpolator; the view ends at 1 pixel, not 0.
        AdHelper.animateValue(true, view.getMeasuredHeight(), 1f, duration, null, null, new ViewHeightSetter(view));
    }

    static void expandView(View view, int value, int duration) {
        if (view == null) return;

        view.measure(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        // The height is set to 1 before animating, so the view grows from 1 up to value pixels.
        view.getLayoutParams().height = 1;

        AdHelper.animateValue(true, 1f, value, duration, null, null, new ViewHeightSetter(view));
    }

    static void fadeView(View view, boolean isFadeIn, int duration, int startDelay, Runnable callback) {
        if (view == null) return;

        // A fade-in makes the view visible before animating, so it can be seen from its current
        // alpha. setListener replaces any listener from an earlier fade on the same view, because
        // each view has one property animator.
        final float to = isFadeIn ? 1 : 0;

        if (isFadeIn) view.setVisibility(View.VISIBLE);

        view.animate()
                .alpha(to)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setListener(new AlphaEndListener(view, to, callback));
    }

    static void loadHtmlContent(WebView webView, int cardType, boolean isFullFormat) {
        if (webView == null) return;

        // The page is built by plain text substitution. The CSS, JS and body are inserted first
        // because the placeholders filled later, such as __BORDER_COLOR__ and __NOANIM__, sit
        // inside those pieces.
        String html = "<html>__CSS__ __JS__ __BODY__</html>";

        String css = "<style type='text/css'>" +
                "TD.rightcol,desc,h{text-align:center}" +
                "body{background-color:transparent;margin:0}" +
                "TD.leftcol{vertical-align:middle}" +
                "TD.rightcol{vertical-align:top}" +
                "h{display:inline-block;font-style:normal;font-weight:700;letter-spacing:.075em;height:__HEIGHT_HEAD__px}" +
                "desc{display:inline-block;font-style:italic;font-weight:400;height:__HEIGHT_DESC__px}" +
                "h,desc{text-shadow:#000 -1px -1px 1px,#000000 1px -1px 1px,#000000 -1px 1px 1px,#000000 1px 1px 1px}" +
                "table{border:2px solid __BORDER_COLOR__;width:100%;height:50px;border-spacing:5px 2px;padding:0;border-radius:10px}" +
                "img{width:__IMG_SIZE__px;height:__IMG_SIZE__px}" +
                "#content{opacity:0;display:block;border-radius:10px;background:#777;background:linear-gradient(to bottom,rgba(127,127,127,1) 0%,rgba(15,15,15,1) 100%);margin:__MARGIN_TOP__px 10px 0 10px}" +
                "#logo{width:35px;height:10px;top:__LOGO_TOP_OFFSET__px;position:absolute;right:15px}" +
                "</style>";

        // fade changes opacity every 50 ms by 50 / duration, so 700 ms takes 14 steps.
        // autoSizeText starts the header and description at 27 px and shrinks them by 1 px until
        // they fit their fixed heights. When noanim is true the content is shown at full opacity
        // at once and no interval runs.
        String js = "<script type='text/JavaScript'>" +
                "function fade(e,t,n){void 0===n&&(n=!1);var o=document.getElementById(\"content\"),i=\"in\"===e,l=i?0:1,a=50/t;i&&(o.style.display=\"block\",o.style.opacity=n?1:l,autoSizeText(\"h, desc\",27));var d=n?null:window.setInterval(function(){l=i?l+a:l-a,o.style.opacity=l,l<=0&&(o.style.display=\"none\"),(l<=0||l>=1)&&window.clearInterval(d)},50)}" +
                "function autoSizeText(e,t){var n,o,i,l,a;if((o=document.querySelectorAll(e))&&!(o.length<=0)&&void 0!==t)for(i=0,l=o.length;i<l;i++){(n=o[i]).style.fontSize=t+\"px\";for(var d=0;n.scrollHeight>n.offsetHeight&&!(++d>=t-1);)a=void 0,a=parseInt(n.style.fontSize.slice(0,-2))-1+\"px\",n.style.fontSize=a}}" +
                "function AdJalreno_fadeOut(){fade(\"out\",500,__NOANIM__)}" +
                "function AdJalreno_stopBanner(){return 0}" +
                "window.onload=setTimeout(function(){fade(\"in\",700,__NOANIM__)},15);" +
                "</script>";

        String body = "<body><div id='content'> <table> <tbody> <tr> <td class='leftcol' rowspan='2'> <img src='__ICON__'> </td>" +
                "<td class='rightcol'> <h style='color:__HEADER_COLOR__'>__HEADER_CONTENT__</h> </td></tr>" +
                "<tr> <td class='rightcol' style='padding-bottom:5px;'> <desc style='color:#fff'>__BODY_CONTENT__</desc> </td></tr>" +
                "</tbody></table>__LOGO__</div></body>";

        html = html.replace("__CSS__", css);
        html = html.replace("__JS__", js);
        html = html.replace("__BODY__", body);

        // cardType 0 gets a grey border and light blue header; every other type uses red for both.
        if (cardType == 0) { // success
            html = html.replace("__BORDER_COLOR__", "#555");
            html = html.replace("__HEADER_COLOR__", "#adf");
        } else {
            html = html.replace("__BORDER_COLOR__", "#f4645f");
            html = html.replace("__HEADER_COLOR__", "#f4645f");
        }

        String headContent = "AppPromo Network";
        String bodyContent = "Free cross promotion system for Android apps";

        // 1 is service unavailable, 2 is no content, and any other non-zero value shows the
        // network error text.
        switch (cardType) {
            case 0:
                break;
            case 1:
                headContent = "SERVICE IS NOT AVAILABLE";
                bodyContent = "An error occurred while getting the requested content!<br>Try again later to see other apps from AppPromo Network";
                break;
            case 2:
                headContent = "NO CONTENT";
                bodyContent = "Today there are no offers for you.<br>Try again later to see other apps from AppPromo Network";
                break;
            default:
                headContent = "NETWORK ERROR";
                bodyContent = "Cannot connect to the server!<br>Enable WiFi or mobile network to see other apps from AppPromo Network";
                break;
        }

        html = html.replace("__HEADER_CONTENT__", headContent);
        html = html.replace("__BODY_CONTENT__", bodyContent);
        String dataUrl = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAQAAAD/5HvMAAAP70lEQVRo3rVaB1gUV9e+y+66LLCgLL0sSF1sIFaMMcSuvyXWT1ETW0z8bbH9RBMlibFEMYkxqMgnliAJ9hL9YkEUUUHsIGIBA7LUlbZ15k757gLLzmwDjf/M4/PI3Cnvnvuec95z7gUQvIPTBgqgCLpCbyiBATAIBqN/AdAPeqFrItgBctr/rjZvoK2e6FM8KCL81GMUqxQHlFeUt1QP1IWqJ6onivyG3Pqr1aml3+SNzvS5bw9tLLzh3QHSQYG+2EDNSvVx9UP1K0xBEBRFGw6KINTqennF45dHnyzN7vHMVWer/xdAaIqE0JPoo43VZmAlJE63eWg1NYUvU3ImZPkWCt4xIATGDvph07Qn8L9pin6jQ1Fb/NfZsZe9IP8dAUKMEaJJmo5dIRrptzzqawuOHhpw2PEdAIJ86KmdgP1J1NP/8HhZmDJnn+cf3H8ACE2UCHbDDxK19Ds5ahvOx/8kjevwloCQP3lgs+EDyx+gzPzP+qHBL6Wt6blE8BaAoC0Mwn60ZptGmmT8dY38t+q3+pMNl5XZmuewliItPKWGx/9YHrGA/2aAOCjs9YeXLYMpok/gRZB5ZZui+xnpd+Hrem3s//OIg4uvJDzPapQR5p5VwsP7F3WJ5rUfkA3sqJ1APLNgdDqb/Fk5+fnxFwTDCJDeXOUdC0KAB/AB/o5hnaPCJ0Wvnnc4+Um+yhRVnXbbD5MkgNM+QDZQjM0kXpk1N32T/Lah950BKcdP4Gr2yNelPvNBR71vAhtg6+gikUaNmRh3IPel2vhNT+Wfzh/l3B5AXOiGLSJfm4Ih6SxyeV33bO9dkQuvxJFGn6inFz1znQFE7HAKOKBDgMfQ6Flxl1+ojEh19t6/hnTt0BYgG+iCfUEqTOG8on9Q93jgliCc3r9vQQxRbZiq5qOG/viB00fAzlzKAby+ntPG/XpMpmK+8TX8NjE6ENhYA8SBnbBZpNwUzlUyplJySvg5CI/xaBwA8/TXy+iqFn8vo8bfshsOBJZS8gDh1PCNm0rqmG/NqRg/083BGiCRdgpZbRL06Z1Yj0fin/ijgGeiHewKb+tHKulkdRnW4nXk4Et2gwDPskqI5s2XfPfFiypGjiNXHu7ZpZna5uDYwj5EkTGcZ9SyhqB04TLQA4jOCWAgfs4w9rP2mwKsZc7yiH6nQG9gY01FAc5C9w2fldYY3pBRMWwGsDMPiA9DYKYxnAJqcpXnH8JpQAL4iO4+eIJhLJcaUnDtlv6vbLznYdAdcOg2pN0Gt/2rG1q5VAFn7e4cYA6QDfTEfzWG85gaWu6SzBsFXAEX3eGOrae0+rFSemLlwOTy3Nbfqg1PAqFtwdEphwT/q/shqffchEe9hqMfC0zZM49UsuHkUUNl4iQwGHTUTQQKlQsMd6jplQqvo9NnNz7UXzmn7rYDBLYNiAbpvL29n91vTTj17y8DnYwB8WAX+IgNp5yeXuOyH8Fx1E0DtMeGMEPlIRiS5fDJmUGaVs6lNUo3A0l7ANHgiMOJj+Utke4JNmaXRyAbEAe6Yr+w4ajoZQqvE7wxyDqcpjTbB+YbRrOpiCf2X3oE143EWgmaWBu0Dni1DxDkPo6UZbckEeqrqwFRgMsEJMA+JIyc/SAMyrSdBdyaJosPpfC6YayYHlMh3gEidzqq5hBqfXjcVu23Ari2Cw4HOmtj9ZGepPcU9ZgK7Jj28cRS2HByqZ5P7GNBZ8Bt0kT++O/MJPqlwiuNPww4QJFivV5jaOivSr0/A53aBcgOH0nIDG88Ku+73FHMiD74KELOnq45teLdoBfQ6Tou9MJ/YI6mwOAbtp8gv+NAsSKpVVDQS1+4zjTOZGbh8FFoZUm+K8pJP3r7GQC5Y0fZ9kmDIRn8icCxybhi7VqDqzexp9B+DQhssp2X8oL+upyek+88yXwmY7MH+uKp7O9d18w/5NPVEA4jYTlzWEaPKnFaj6ZLxx4RPp7JrhJ6cqV4J4hszlgwQH2vNadRU247jrKcyQzswb6gIBtQDrbkZGA/PSAxvpM9nIoHnkHOboseF2oHEi8NIxi9AsUe/ojmiYEcIlxboh97QQ5Pt4sG/DbZM5rJnubjEf51elC0Xvt0h8XMwTJ6UknHNcAXMUQAu8Ec5lgSw/N0XND0xVqtl0f0P92hL+C2wZ4u8J6pkriDr8roPKIZkD22iGLpyz9h6Hn+cCBEDwfDC8yRW1R4gf3/gc47BKiCdYWdtYO0O4hWduXCXr+j9Muxyh4f/IA5FXoLX3BBMrSF0JojrJKXnlcp/g4EpPOgBN/PzvnDZEG/Thn8NEQ7QLtEtU97F5Mxa/ssLGIfkFplTydsCYWbK6OysNmnvd5vjkDBGpYD3iYjbvAnBDsiz9vALLSeUnNrJpzMSKg/ps7ByknM9Fde1PRIAEFW2TPMWKWTdAZZheLYJfWo30S9myKQdhJklcf7VP5Jgh6lYu1nZB0zFN6A6RWvKwmt5aLopDJsG/C3wh4pvGX8zHVyXukrlK4P10m3C6Q6+7hodrMD4mKZ2+qJAdhIoop5HdJkm/VoSqN0A/Cxwp5k4yfK6THlU1KVyCA7ZH5rgRdKCdpIFUuQlVIj70um579PPHnTip2kd78O/gp4WgDUEVtsHHtq6c8b/I8mrSPUBBlb5LEQOKMJU01VPmbedIPof35VDHb9zVsIGnprpd8X5lMrimbvE8Xs+3F6s8b/oufMxwspokYz7q5oKrAH0LFxrYoVpI6oPzpclc5+FFppIlCMMmBdiZ/Z1IrYE2rKngQ8+Kbws9EhtUtp+n5tj7P8QYAPoKsyBVMyf+XXVaeNavkM8puGX6r3VO+q2V2TWJMoT5QnyZNr99cm1+6SpysMgKqoZYWeM4Cjma6bF5ZkDOcIEXbPYQUIzPVQ7qXpYy8DfgVSVFCi1HiZYATFl9SJKhWrP5ZPDS7x2RewPHhJyPLgFehcKV0lXR2yOiw2OPbD9ZeuMXIc9XGu83jT1AqdsHmU2ti3wgsd1oEwpKP9NNk09eVd8UrgrlOMPoprJGEwfz0FWbPTQM+udUkG0UhoOAOXptO15XQD7vFd5RcZYZMcf9V+iHFqReyJZubCpjRBDfq7YzzoCQTIeuF4Rb1iyCX+JGCvAyRR3CQpy/yIx/wv8Cc0S1gz3PBTZRvufkgMPMOPYheJSNiFwBvstz6nR8qQ0hqgsyUKlXNRKC6RpoD+qKZBgPyUdy37zSWy6wPhYuBjvvBDMUyqKWREeLx3Kghn3ttUVhnpdDk9r849hT8UiJp0ursmBVeuyhTHAf/mukyiyLHkQo90ht0MulqSE5CLReOM+vO6SSZD7JlLadgUiFVJ/kTCz7kJDhd20eYXP+17kD8eODQD8mnIJMz2t17TM+Qu/wbvWdZ/UKCOIRidjEtGmQwlpffYRTkqArQBV5D09WwRLw7aT7GKfed9dfS2aQbkVX8ZQnNRd6vG7zxvPHCyLCagg3IVCVmZLN6QyRB7gvEM9lt/J6S5wkXAr1kxoSn3UqeV3Rnyk3CirkhsBuRak6pWmwI6T3a5J/xf4G2tbQCdFayy+7eG0NZMhtjjge1gvzOd7P7Y4SsQoqcAsnC08ub+vX5LES14ekCOZd/Xm3SC7lNRxU4bdFHCqvbzVJ1jeuTu10FrgUfLmAibxWbPLapvUcctiPQCg7JWrX3228Cl9kNBR0MHzbZoptyo+VJJz5K77AVRSDFa18b+6jvMzLS1Sp/JmmrcAna3dqSs0y+gHxC2Pt1B1Vsev3WR91jdFBoAce+ElWWw2fOzNuhP/jjg1MbyFAd20RQxZcuaEp8FukyG2BMIWdmwmo6pdT3EHwwcDE8ToobpWZ/3Gi7o0twZau2gPez0fCtznYukD9R3+x6htmkDEBcbiFUyWrz0wqeuMUCEgLphrKKyjl6t8D6NHKSTwUEgV+n5eOj8KNeu6KoNuwvLzxunYLGoGBu33UfS5gKeQDkZb2BYgZp+H2UyIRRpp5L1LH/Vdk5HdYq7wUEgh7Qt81rt7euD4pFJ45yTH1CZzZ60hNvvRTffaAWQg3IN0+nLqLFZ9kO3ilDJyWJPMgzNQf4qYRZHkFNhf8SpmwOwAzzAMenkVzsWbmQtTtJ5ysmxIa5tAHJWJLIyFDn4ossHr4zKpnNEtzz7WBBs7K9p3F58pH5szC++cK/1q5OxtdyBnNEf6GxkBZCH4gwr0RBRp8YN025kJqJMMuIpCh/ddA0Lw0naNLXSbZqSh/nVoEKXgn1s15dpP/9+kLdVQBIlK4vnwg/STi1mNtvzqIElTttBL11BzmAPr9g2jaunt6XlKd6ZgTVG9dId2dxpH4msOH2IOo95/2nNJ2mNjMLgBT26QpzIzIXoGS5pWyo80qHZOlZXFK+63I4njOqcEzfmf7BEYGmRHBusZfwEgt5Zd+0OM7gurPNIReW4I0OKdFC6y7zj7RF72gYEuanhT7ON1nyI34+viIzrYL6KUM2FjUxtcFNhSNJqepVSchZpQHHzh5Ft+FCkiijtE++FfIvHiEeWVxTThEnjKquMV/1Opa3paQ4SFCm+MSwWUrSGFTa2YwEZTSKD22Ibe41UMfPFhFhpsBsQsiSctSXOA64nYhs1Rqt++H+O/dA/0VS4OzfutaQzjxJhd5HO1IsMAfTUTGz88eHyeQM9A5Gc4bV/IwFnu//JnQqjJgJOPsrZ8z9/uLB3byCnP2VJ9oYXOHwNQnWRB02UCxGBJSkyLn47aIy4JyoR+G+0syGOFxeWtrfepK8hK7+6+Vj3Kw6GvRvGTq8/7lL9ikSbQbi/LbKMG+yN7dHklP+VsCl8jsMAVKfw33jvxwL+6q6piXITyabGinIzF18Ne+4EmyciWPPUFM7f9JhK8S6HAT+5QF98mHYvUUlo7mWOiPOdba+Dw3ur3TEL+ItCN28oqDaz0qqW3c/feCOqzBc6wUiswnSFOkbePW1yzN0B2CJt0w6IKln8pYg9HechRSiyULm0Z90+mjdJ8uncvx68NqO1IVFfWXW9eIt8C260/6OYXlO3MP3GsYZM2FSJlFfsuR113GubcAoItNyXbedGAsAZ22nG0PiDt6uVZptCEGoUxsXTSypfoWnx0Vf1ic+i/vLeaTsbRCC9Y6UJ+gY7G6JtR4ZOmrvpzC15FdH+lky56nzViie9r3knCxegLCa2ttj5xptRgE2gU/+IUfMXH9r/9KaiGCopSwW3ki6hbsIjDev/HnQ76Ih4PX8ysoxrW/3qt9odA2zEjsHSPmMHfznz0Jbcw2UXGrLU97ACWAALiXwiB7+OndMk1seVT8uPOB+8x32tMAYJeV/gYH3V9R9uaELaRSBydQ+VDo6cM+rbBclrz23K2pS75V7c3cXXZpyNTg7a4r2i0wz+h6AL8AKObU3SPwTEJDpSeCI/L0loaP+QEdKPQiYHTPYZ6xIt6gWCkF52BAJT/ffm538B/Zphi9zG9u4AAAAASUVORK5CYII=";
        html = html.replace("__ICON__", dataUrl);

        // The logo image, inverted by a CSS filter, appears only on the non-zero cards; card 0
        // gets an empty string.
        String logo = cardType == 0 ? ""
                : "<img src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=' id='logo' style='filter: invert(100%);'/>";
        html = html.replace("__LOGO__", logo);

        // The full format uses smaller sizes: 15 and 37 px text heights, a 52 px icon and no top
        // margin, against 21, 51, 75 and 8 in the compact layout; the logo offset follows at 60 or
        // 88.
        if (isFullFormat) {
            html = html.replace("__HEIGHT_HEAD__", "15");
            html = html.replace("__HEIGHT_DESC__", "37");
            html = html.replace("__IMG_SIZE__", "52");
            html = html.replace("__MARGIN_TOP__", "0");
            html = html.replace("__LOGO_TOP_OFFSET__", "60");
        } else {
            html = html.replace("__HEIGHT_HEAD__", "21");
            html = html.replace("__HEIGHT_DESC__", "51");
            html = html.replace("__IMG_SIZE__", "75");
            html = html.replace("__MARGIN_TOP__", "8");
            html = html.replace("__LOGO_TOP_OFFSET__", "88");
        }

        // Only the success card is shown without animation
        html = html.replace("__NOANIM__", cardType != 0 ? "false" : "true");

        // All images are data URIs, so the page needs no network; the base URL is a dummy value
        // and the history URL is empty.
        webView.loadDataWithBaseURL("blarg://ignored", html, "text/html", "utf-8", "");
    }

    static void runOnWebView(WebView webView, Callable callback) {
        if (webView == null) return;

        // The task is posted to the WebView's own message queue, so the callback runs on the main
        // thread after pending UI work.
        webView.post(new FadeOutTask(webView, callback));
    }
    
    static final void destroyWebView(WebView webView, boolean removeFromView) {
        if (webView == null) return;

        // Teardown only runs on the main thread; a call from another thread returns without doing
        // anything.
        if (Looper.myLooper() != Looper.getMainLooper()) return;

        // Order: blank the page and stop loading, pause, drop queued handler messages, detach
        // children and the view itself, clear its clients, and call destroy last, since the view
        // must not be used after destroy.
        webView.loadUrl("about:blank");
        webView.stopLoading();

        // freeMemory is only called below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            webView.freeMemory();
        }

        webView.onPause();

        if (webView.getHandler() != null) {
            webView.getHandler().removeCallbacksAndMessages(null);
        }

        webView.removeAllViews();
        webView.destroyDrawingCache();

        ViewGroup parent = (ViewGroup) webView.getParent();

        if (parent != null && removeFromView) {
            parent.removeView(webView);
        }

        webView.setTag(null);
        webView.clearHistory();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();
    }

    static void setupBannerWebView(final WebView wv, boolean sticky, WebViewCallback callback) {
        wv.setContentDescription("AppPromo Banner");
        // JavaScript and DOM storage are enabled for the banner page, and the same callback goes
        // to both clients so page and console events reach one receiver.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);

        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setOnTouchListener(new MoveTouchListener());
        wv.setWebViewClient(new BannerAdWebViewClient(sticky, callback));
        wv.setWebChromeClient(new BannerAdWebChromeClient(callback));
    }

    static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;

            // Copies in 1 KiB chunks until read returns -1; neither stream is closed here, which
            // is the caller's job.
            while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception ex) {
            // A failed read or write reaches the caller, which must not use a truncated copy.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Cancel a timer task.
     *
     * @param timer the timer to cancel, may be null
     */
    static void cancelTimer(Timer timer) {
        // cancel stops future runs and ends the timer thread; purge then removes cancelled tasks
        // from the queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    static void runAsync(Callable callback) {
        // Does nothing once the manager is unregistered; otherwise each call starts a new thread.
        if (AdJalrenoManager.unregistered) return;

        Thread thread = new Thread(new CallableRunnable(callback));
        thread.start();
    }

    static void animateValue(boolean isInt, float from, float to, int duration,
                              TimeInterpolator animationType, VoidCallback callback,
                              Converter converter) {
        // With isInt the bounds are truncated to ints, so 120.7 becomes 120.
        ValueAnimator valueAnimator = isInt ? ValueAnimator.ofInt((int) from, (int) to) : ValueAnimator.ofFloat(from, to);

        if (animationType != null) {
            valueAnimator.setInterpolator(animationType);
        }

        valueAnimator.addUpdateListener(new AnimatorUpdateHandler(converter));
        valueAnimator.addListener(new AnimationEndListener(callback));
        // A null interpolator ends up as DecelerateInterpolator; it is set before start, so it
        // still applies.
        if (animationType == null) valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Checks whether the SDK is initialized properly.
     * <p>
     * <p>This is to avoid a null pointer exception when the SDK is initialized the wrong way.</p>
     *
     * @return True if this SDK is fully initialized, false otherwise.
     */
    static boolean isSdkInitialized() {
        AdJalrenoManager manager = AdJalrenoManager.activeManager;
        // Needs both a static active manager and an activity attached to it.
        return manager != null && manager.activity != null;
    }

    /**
     * Whether or not the background color is too dark.
     *
     * @param backgroundColor The background color of the ViewGroup
     * @return True for dark colors, false for light ones
     */
    static boolean isDarkBackground(int backgroundColor) {
        // A transparent color, value 0, never counts as dark; otherwise dark means Utils would
        // choose white text for it.
        return backgroundColor != Color.TRANSPARENT && Utils.getForegroundColorBasedOnBrightness(backgroundColor) == Color.WHITE;
    }

    static boolean isSameActiveActivity(Activity expectedActivity, Activity currentActivity) {
        // Requires the same activity (by equals) whose window currently has focus, so it returns
        // false while a dialog holds focus. expectedActivity must not be null.
        if (currentActivity == null)
            return false;

        if (expectedActivity.equals(currentActivity))
            return currentActivity.hasWindowFocus();

        return false;
    }

    static boolean canShowInterstitial(Activity calledFromActivity, String tag) {
        // Checks run in order: initialized, network, not paused; only the first failing check
        // logs. The network message is at DEBUG level, so logMessage shows it only in debug mode.
        if (!isSdkInitialized()) {
            AdHelper.logMessage(Log.ERROR, tag + ": The SDK in not initialized");
            return false;
        }

        if (!Utils.isNetworkAvailable(calledFromActivity)) {
            AdHelper.logMessage(Log.DEBUG, "No Internet connection");
            return false;
        }

        if (AdJalrenoManager.paused) {
            AdHelper.logMessage(Log.ERROR, tag + ": Cannot display multiple interstitial ads at once");
            return false;
        }

        return true;
    }

    /**
     * Checks whether user's device is a tablet or not: it cannot make phone calls or it has a large screen.
     *
     * @param context this app's module application context
     * @return true if this device is tablet, false otherwise
     */
    static boolean isTablet(Context context) {
        // True when the device has no telephony radio or its screen layout size is LARGE or
        // larger, so a large-screen phone also counts as a tablet.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE || ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Check if a particular job is scheduled or not.
     *
     * @param context module application context
     * @param jobId   identifier of an app's job, for which you need to perform this verification
     * @return reflects whether the given job is pending (true) or not (false)
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static boolean isJobPending(Context context, int jobId) {
        boolean hasBeenScheduled = false;

        // Scans every pending job this app has scheduled and reports whether any has the given id.
        for (JobInfo jobInfo : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                hasBeenScheduled = true;
            }
        }

        return hasBeenScheduled;
    }

    /**
     * Check whether the cache dir has more free space than the given size.
     *
     * @param context   module application context
     * @param cacheSize required size in bytes
     * @return true if more than cacheSize bytes are available
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static boolean hasEnoughFreeSpace(Context context, long cacheSize) {
        // Strictly greater: free space equal to cacheSize returns false.
        return cacheSize < getFreeCacheBytes(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getFreeCacheBytes(Context context) {
        File cacheDir = context.getCacheDir();
        // StatFs reads the file system holding the cache dir; getAvailableBytes needs API 18.
        StatFs statFs = new StatFs(cacheDir.getPath());

        return statFs.getAvailableBytes();
    }

    /**
     * Checks if the device's screen is on.
     *
     * @param powerManager contains the system power management infrastructure
     */
    static boolean isScreenOn(PowerManager powerManager) {
        // isInteractive exists from API 20; earlier versions use isScreenOn. On API 20 and later a
        // null powerManager returns false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? isScreenInteractive(powerManager) : isScreenOnLegacy(powerManager);
    }

    /**
     * Check if the device's screen is awake or sleeping.
     *
     * @param powerManager contains the system power management infrastructure
     * @return $boolean that reflects the device's screen awake (true) state or sleep (false) state
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static boolean isScreenInteractive(PowerManager powerManager) {
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * Check if the device's screen is on (different than the dimmed one).
     *
     * @param powerManager contains the system power management infrastructure
     * @return reflects whether the device's screen is on (true) or off (false)
     */
    @SuppressWarnings("deprecation")
    private static boolean isScreenOnLegacy(PowerManager powerManager) {
        return powerManager.isScreenOn();
    }

    /**
     * Check if the attribute named "persistent" is set to true in the given attribute set.
     *
     * @param attributes a set containing the attributes of the current tag
     * @return reflects whether the ad unit is persistent (true) or not (false)
     */
    static boolean isPersistent(AttributeSet attributes) {
        // The namespace is the XML_NAMESPACE constant, so the layout must declare "persistent" under
        // that exact namespace URI for it to be read.
        return attributes.getAttributeBooleanValue(XML_NAMESPACE, "persistent", false);
    }

    /**
     * Checks if the view is visible within its parent.
     *
     * @param view the view to check
     * @return true if the view is visible and a part of it lies within the parent's bounds
     */
    static boolean isViewVisible(View view) {
        // A view that is not VISIBLE, has no parent, or has no part on screen returns false; the
        // parent is cast to View, so it must be a View.
        if (view == null || view.getVisibility() != View.VISIBLE) return false;

        Rect hitRect = new Rect();
        View parent = (View) view.getParent();

        if (parent == null) return false;

        parent.getHitRect(hitRect);

        // getLocalVisibleRect writes the visible part into hitRect and returns whether any part of
        // the view is visible.
        return view.getLocalVisibleRect(hitRect);
    }

    static boolean hasImageBackground(ViewGroup viewGroup) {
        Drawable backgroundDrawable = AdHelper.findBackgroundDrawable(viewGroup);

        if (backgroundDrawable == null) return false;

        // Any background other than a plain ColorDrawable counts as an image, gradients included.
        return !(backgroundDrawable instanceof ColorDrawable);
    }

    static Drawable findBackgroundDrawable(ViewGroup viewGroup) {
        // Recurses upward until a view with a background is found or the parent is not a
        // ViewGroup, as at the window root, which returns null.
        Drawable backgroundDrawable = viewGroup.getBackground();

        if (backgroundDrawable != null) {
            return backgroundDrawable;
        }

        ViewParent parentViewGroup = viewGroup.getParent();

        if (!(parentViewGroup instanceof ViewGroup)) {
            return null;
        }

        return AdHelper.findBackgroundDrawable((ViewGroup) parentViewGroup);
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) return null;

        // The application context is used for the system service, so an Activity context is not
        // kept by it; the result is null when no network is active.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo();
    }

    static int[] getTimerKeys() {
        // Every timer is cancelled while its entry stays in place, since deleting inside the loop
        // would shift the indexes; clear then empties the map. The returned ids let initTracking
        // restart those jobs another way.
        int[] jobIds = new int[AdHelper.timers.size()];

        for (int i = 0; i < AdHelper.timers.size(); i++) {
            int key = AdHelper.timers.keyAt(i);
            AdHelper.cancelTimerById(key, false);

            jobIds[i] = key;
        }

        AdHelper.timers.clear();
        return jobIds;
    }

    static WebView createPreloader(Context context, String size, float scale) {
        return createPreloaderWithClass(context, size, scale, WebView.class);
    }

    static WebView createPreloaderWithClass(Context context, String size, float scale, Class preloaderClass) {
        WebView preloaderWebView = null;

        try {
            // The class must be a WebView subclass with a public constructor taking a Context; any
            // failure logs and returns null.
            Constructor ctor = preloaderClass.getConstructor(Context.class);
            preloaderWebView = (WebView) ctor.newInstance(context);
        } catch (Exception e) {
            AdHelper.logMessage(Log.ERROR, "Failed to create an instance of preloader from " + preloaderClass.getName() + " class");
            e.printStackTrace();
        }

        if (preloaderWebView == null) {
            return null;
        }

        preloaderWebView.setVerticalScrollBarEnabled(false);
        preloaderWebView.setHorizontalScrollBarEnabled(false);
        preloaderWebView.setOnTouchListener(new PreloaderTouchListener());
        // The preloader page comes from ImageCodec with the given size and scale.
        preloaderWebView.loadData(ImageCodec.buildPreloaderHtml(true, size, scale), "text/html", "utf-8");
        preloaderWebView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        preloaderWebView.setBackgroundColor(Color.TRANSPARENT);
        // It uses a software layer and starts at alpha 0, so it is invisible until its alpha is
        // raised.
        preloaderWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        preloaderWebView.setAlpha(0);
        preloaderWebView.setContentDescription("Progress bar");

        return preloaderWebView;
    }

    static NameValuePair[] buildParams(Context context, NameValuePair... paramArr) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before addBaseParams
        // appends; the caller's pairs come first and the base pairs after them.
        ArrayList params = new ArrayList(Arrays.asList(paramArr));

        AdHelper.addBaseParams(context, params);
        NameValuePair[] newParams = new NameValuePair[params.size()];

        return (NameValuePair[]) params.toArray(newParams);
    }
    
    static String getApiToken(Context context) {
        String apiToken = null;

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            if (bundle != null) {
                apiToken = bundle.getString("com.jalreno.ads.API_TOKEN");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing package, a missing meta-data bundle or a missing key all reach this exception,
        // so an app without the manifest entry fails as soon as the token is requested.
        if (apiToken == null) {
            throw new RuntimeException("\n\n" +
                    "    ******************************************************************\n" +
                    "    * The AppPromo SDK was initialized incorrectly.                  *\n" +
                    "    * Please add a valid Api Token inside the AndroidManifest:       *\n" +
                    "    * <meta-data                                                     *\n" +
                    "    *     android:name=\"com.jalreno.ads.API_TOKEN\"                    *\n" +
                    "    *     android:value=\"YOUR_API_TOKEN\"/>                           *\n" +
                    "    *                                                                *\n" +
                    "    * For more information follow the instruction here:              *\n" +
                    "    * https://www.apppromo.example/userManual#androidmanifest.       *\n" +
                    "    ******************************************************************\n\n");
        }

        return apiToken;
    }

    /**
     * A value from the application's manifest meta-data, or null if it has none.
     */
    static String getMetaData(Context context, String name) {
        // Same lookup as getApiToken, but every failure returns null instead of throwing.
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle != null ? bundle.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Register the installs of newly installed packages that have stored click data.
     *
     * @param context module application context
     */
    static void trackInstalledApps(Context context) {
        // A null result, meaning a first run or a bad baseline, returns early.
        List newPackages = AdHelper.getNewInstalledApps(context);

        if (newPackages == null) return;

        Iterator it = newPackages.iterator();

        while (it.hasNext()) {
            String appPackage = (String) it.next();
            // clickData holds the package and the ad type; packages without stored click data are
            // skipped.
            String[] clickData = AdPrefs.findClickData(context, appPackage);

            if (clickData != null) {
                AdHelper.trackInstall(context, clickData[0], clickData[1]);
            }
        }

        // The baseline is saved afterwards, so the same installs are not reported on the next
        // tick.
        AdHelper.saveInstalledPackages(context);
    }

    /**
     * Schedule a restart of the calling service for the given job.
     *
     * @param context module application context
     */
    static void scheduleAlarm(Context context, int jobId) {
        // The target component is context.getClass(), so the context must itself be the service
        // that should be restarted.
        Intent intent = new Intent(context, context.getClass());
        intent.setPackage(context.getPackageName());
        intent.putExtra("JOB_ID", jobId);

        // FLAG_IMMUTABLE is required from API 31; using jobId as request code keeps each job's
        // PendingIntent separate.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0;

        PendingIntent pendingIntent = PendingIntent.getService(context, jobId, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME does not wake the device, and set is inexact, so the restart fires
        // about 500 ms later or later still.
        alarmManager.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 500,
                pendingIntent
        );
    }

    /**
     * Removes a broadcast intent receiver from the specified context.
     *
     * @param context         module application context
     * @param packageReceiver broadcast receiver to be unregistered
     */
    static void unregisterPackageReceiver(Context context, BroadcastReceiver packageReceiver) {
        if (packageReceiver == null) return;

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored, so a second unregister does nothing.
        try {
            context.unregisterReceiver(packageReceiver);
        } catch (java.lang.IllegalArgumentException ex) {

        }
    }

    static void handlePackageAdded(Context context, Intent intent) {
        Uri uri = intent.getData();

        if (uri == null) return;

        // The scheme-specific part of a package: URI is the package name: package:com.foo.app
        // gives com.foo.app.
        String packageName = uri.getEncodedSchemeSpecificPart();
        String[] clickData = AdPrefs.findClickData(context, packageName);

        if (clickData != null) {
            trackInstall(context, clickData[0], clickData[1]);
        }
    }

    static boolean isSdkEnabled() {
        // Needs the active manager with its activity and the static initialized flag.
        return (AdHelper.isSdkInitialized() && AdJalrenoManager.initialized);
    }

    @SuppressWarnings("WeakerAccess")
    static boolean trackReferrerInstall(Context context) {
        // Without network it returns false and leaves the GP kill flag unset, so the referrer job
        // retries later.
        if (!Utils.isNetworkAvailable(context)) return false;

        String referrer = AdPrefs.getInstallReferrer(context);

        // An empty referrer sends nothing, but the GP kill flag is still set below, so referrer
        // tracking stops either way. Keys missing from the parsed map are passed as null.
        if (!referrer.isEmpty()) {
            Map referrerData = AdHelper.parseQuery(referrer);

            AdJalrenoManager.registerAppInstall(context, context.getPackageName(), (String) referrerData.get("utm_source"),
                    (String) referrerData.get("utm_medium"), (String) referrerData.get("anid"),
                    (String) referrerData.get("referrer"));
        }

        AdPrefs.setKillServiceGp(context, true);
        return true;
    }

    /**
     * Check whether to continue tracking the specific job ID or not.
     *
     * @param context current application context
     * @return $boolean reflecting whether we should stop ($boolean is true) or continue tracking (if $boolean is false)
     */
    static boolean shouldTrack(Context context, int jobId) {
        // 75 * 60 * 1000 is 4,500,000 ms; a start time 80 minutes back returns true whatever the
        // AM kill flag says.
        if (jobId == AdHelper.PERIODIC_JOB_ID) { // 75 minutes
            long startTime = AdPrefs.getServiceStartTime(context);
            long currentTime = System.currentTimeMillis();

            return ((currentTime - startTime) > (75 * 60 * 1000)) || AdPrefs.isKillServiceAm(context);
        }

        // Every other job id stops only when the GP kill flag is set.
        return AdPrefs.isKillServiceGp(context);
    }

    static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {

        }

        // Returns an empty string when the package lookup fails.
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    static String getInstalledAppsJson(Context context) {
        // Serializes the same list that getNewInstalledApps compares against, so both sides use
        // identical filters.
        return AdHelper.listToJson(AdHelper.getInstalledPackages(context, true)).toString();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void scheduleJob(Context context, int jobId) {
        ComponentName jobService = new ComponentName(context, AppInstallTrackingJobService.class);

        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(jobId, jobService);
        // The job runs no sooner than one minute after scheduling and only with some network; with
        // no periodic setting, each scheduled run is one-shot.
        jobInfoBuilder.setMinimumLatency(60 * 1000);
        jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfoBuilder.build());
    }

    /**
     * Get the name of the screen density bucket of this device.
     */
    static String getDensityName(Context context) {
        // Maps exact densityDpi values to bucket names: 213 joins HDPI, 280 joins XHDPI, 360 to
        // 480 give XXHDPI, and any unlisted value, such as 140 or 640, falls to XXXHDPI.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case 120:
                return "LDPI";
            case 160:
                return "MDPI";
            case 213:
            case 240:
                return "HDPI";
            case 280:
            case 320:
                return "XHDPI";
            case 360:
            case 400:
            case 420:
            case 480:
                return "XXHDPI";
            default:
                return "XXXHDPI";
        }
    }
}

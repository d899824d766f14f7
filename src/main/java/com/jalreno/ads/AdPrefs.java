/*
 * Keeps all SDK settings in one private SharedPreferences file, stored as strings only: booleans
 * become "true" or "false" and numbers become decimal text. Every getter reads through readString,
 * which yields "" for a missing key or a null context, and the numeric and text getters replace ""
 * with their own defaults. Click data is kept as a JSON array of "package|adType" strings under
 * one key. addClickData, removeClickData and findClickData each re-read that array, so they rely
 * on the preceding write already being visible.
 */
package com.jalreno.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Centralized storage for all SDK settings in {@link SharedPreferences}
 * in a file named after the package name. Writes are applied
 * asynchronously. Read operations return default empty string when no
 * value is stored.
 */
class AdPrefs {

    /**
     * Appended to the package name to form the file name, e.g. "com.example.app.com.jalreno.ads.".
     */
    private static final String PREFS_PREFIX = ".com.jalreno.ads.";
    /**
     * Every key below is written with putString, so even booleans and numbers are held as text in
     * the file.
     */
    private static final String COUNTRY_CODE_KEY = "country_code";
    private static final String DEBUG_MODE_KEY = "debug_mode";
    private static final String INSTALLED_APP_IDS_KEY = "installed_app_ids";
    private static final String PRIVATE_APP_KEY = "private_app";
    private static final String NOTIFICATION_ENABLED_KEY = "notification_enabled";
    private static final String NOTIFICATION_TITLE_KEY = "notification_content_title";
    private static final String NOTIFICATION_TEXT_KEY = "notification_content_text";
    private static final String NOTIFICATION_ICON_KEY = "notification_icon";
    private static final String NOTIFICATION_HOUR_KEY = "notification_hour";
    private static final String NOTIFICATION_MIN_KEY = "notification_min";
    private static final String NOTIFICATION_DELAY_KEY = "notification_delay";
    private static final String NOTIFICATION_INTERVAL_KEY = "notification_interval";
    private static final String NOTIFICATION_ID_KEY = "notification_id";
    private static final String SERVICE_START_TIME_KEY = "service_start_time";
    private static final String KILL_SERVICE_GP_KEY = "kill_service_gp";
    private static final String KILL_SERVICE_AM_KEY = "kill_service_am";
    private static final String INSTALLED_PACKAGES_KEY = "installed_packages";
    private static final String CLICK_DATA_KEY = "click_data";
    private static final String INSTALL_REFERRER_KEY = "install_referrer";

    /**
     * The file name is the package name plus PREFS_PREFIX, opened in private mode; no field holds
     * the instance, so it is looked up again on each call.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + PREFS_PREFIX, Context.MODE_PRIVATE);
    }

    static void setCountryCode(Context context, String code) {
        putString(context, COUNTRY_CODE_KEY, code);
    }

    static void setDebugMode(Context context, boolean debugMode) {
        putBoolean(context, DEBUG_MODE_KEY, debugMode);
    }

    static void setInstalledAppIds(Context context, String appIds) {
        putString(context, INSTALLED_APP_IDS_KEY, appIds);
    }

    static void setPrivateApp(Context context, boolean privateApp) {
        putBoolean(context, PRIVATE_APP_KEY, privateApp);
    }

    static void setNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, NOTIFICATION_ENABLED_KEY, enabled);
    }

    static void setNotificationContentTitle(Context context, String title) {
        putString(context, NOTIFICATION_TITLE_KEY, title);
    }

    static void setNotificationContentText(Context context, String text) {
        putString(context, NOTIFICATION_TEXT_KEY, text);
    }

    static void setNotificationIcon(Context context, int icon) {
        // The int is kept as decimal text, for example 42 becomes "42", and getNotificationIcon
        // parses it back.
        putString(context, NOTIFICATION_ICON_KEY, "" + icon);
    }

    static void setNotificationHour(Context context, int hour) {
        putString(context, NOTIFICATION_HOUR_KEY, "" + hour);
    }

    static void setNotificationMin(Context context, int min) {
        putString(context, NOTIFICATION_MIN_KEY, "" + min);
    }

    static void setNotificationDelay(Context context, int delay) {
        putString(context, NOTIFICATION_DELAY_KEY, "" + delay);
    }

    static void setNotificationInterval(Context context, long interval) {
        putString(context, NOTIFICATION_INTERVAL_KEY, "" + interval);
    }

    static void setNotificationId(Context context, int notificationId) {
        putString(context, NOTIFICATION_ID_KEY, "" + notificationId);
    }

    static void setServiceStartTime(Context context) {
        // Stores the current time in epoch milliseconds as text, so the caller passes no value.
        putString(context, SERVICE_START_TIME_KEY, "" + System.currentTimeMillis());
    }

    static void setKillServiceGp(Context context, boolean kill) {
        putBoolean(context, KILL_SERVICE_GP_KEY, kill);
    }

    static void setKillServiceAm(Context context, boolean kill) {
        putBoolean(context, KILL_SERVICE_AM_KEY, kill);
    }

    static void setInstalledPackages(Context context, String packages) {
        putString(context, INSTALLED_PACKAGES_KEY, packages);
    }

    static void setInstallReferrer(Context context, String referrer) {
        putString(context, INSTALL_REFERRER_KEY, referrer);
    }

    static String getCountryCode(Context context) {
        return readString(context, COUNTRY_CODE_KEY);
    }

    static boolean isDebugMode(Context context) {
        return readBoolean(context, DEBUG_MODE_KEY);
    }

    static String getInstalledAppIds(Context context) {
        return readString(context, INSTALLED_APP_IDS_KEY);
    }

    static boolean isPrivateApp(Context context) {
        return readBoolean(context, PRIVATE_APP_KEY);
    }

    static boolean isNotificationEnabled(Context context) {
        return readBoolean(context, NOTIFICATION_ENABLED_KEY);
    }

    static String getNotificationContentTitle(Context context) {
        String title = readString(context, NOTIFICATION_TITLE_KEY);
        // An unset title falls back to the application name, and then to a fixed network label if
        // that name is null or empty.
        if (title.equals("")) {
            title = Utils.getApplicationName(context);
            if (title == null || title.equals("")) {
                title = "AdJalreno Network";
            }
        }
        return title;
    }

    static String getNotificationContentText(Context context) {
        String text = readString(context, NOTIFICATION_TEXT_KEY);
        if (text.equals("")) {
            text = "Pull down this notification bar to learn more...";
        }
        return text;
    }

    static int getNotificationIcon(Context context) {
        // The stored text goes through Integer.parseInt. An unset key becomes 0, and text that
        // isn't an integer throws NumberFormatException.
        String value = readString(context, NOTIFICATION_ICON_KEY);
        if (value.equals("")) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    static int getNotificationHour(Context context) {
        String value = readString(context, NOTIFICATION_HOUR_KEY);
        if (value.equals("")) {
            // With nothing stored, the hour defaults to 12.
            value = "12";
        }
        return Integer.parseInt(value);
    }

    static int getNotificationMin(Context context) {
        String value = readString(context, NOTIFICATION_MIN_KEY);
        if (value.equals("")) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    static int getNotificationDelay(Context context) {
        String value = readString(context, NOTIFICATION_DELAY_KEY);
        if (value.equals("")) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    static long getNotificationInterval(Context context) {
        // The default interval comes from NotificationScheduler.INTERVAL_1_DAY and is turned into
        // text, so that both paths go through the same Long.parseLong.
        long defaultInterval = NotificationScheduler.INTERVAL_1_DAY;
        String value = readString(context, NOTIFICATION_INTERVAL_KEY);
        if (value.equals("")) {
            value = "" + defaultInterval;
        }
        return Long.parseLong(value);
    }

    static int getNotificationId(Context context) {
        String value = readString(context, NOTIFICATION_ID_KEY);
        if (value.equals("")) {
            value = "0";
        }
        return Integer.parseInt(value);
    }

    static long getServiceStartTime(Context context) {
        String value = readString(context, SERVICE_START_TIME_KEY);
        // The first read with no stored start time writes the current time, so later calls return
        // that stored value rather than a new one.
        if (value.equals("")) {
            setServiceStartTime(context);
            value = "" + System.currentTimeMillis();
        }
        return Long.parseLong(value);
    }

    static boolean isKillServiceGp(Context context) {
        return readBoolean(context, KILL_SERVICE_GP_KEY);
    }

    static boolean isKillServiceAm(Context context) {
        return readBoolean(context, KILL_SERVICE_AM_KEY);
    }

    static String getInstalledPackages(Context context) {
        return readString(context, INSTALLED_PACKAGES_KEY);
    }

    static String getInstallReferrer(Context context) {
        return readString(context, INSTALL_REFERRER_KEY);
    }

    static JSONArray getClickData(Context context) {
        try {
            String json = readString(context, CLICK_DATA_KEY);
            // An empty or missing value gives a new empty array, and malformed JSON is logged and
            // also gives an empty array, so callers never receive null.
            if (json.isEmpty()) {
                return new JSONArray();
            }
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Each entry is stored as a "package|adType" string, e.g. "pkg|s".
     */
    static void addClickData(Context context, String packageName, String adType) {
        // Replace any existing entry for the same package
        String[] existing = findClickData(context, packageName);
        // Any earlier entry for the package is removed first, so writes made through this method
        // keep one entry per package. For example, adding "pkg" with "b" over "pkg|s" leaves only
        // "pkg|b".
        if (existing != null) {
            removeClickData(context, existing[0], existing[1]);
        }
        // This re-read sees the removal because apply updates the in-memory copy at once, before
        // the disk write finishes.
        JSONArray clickData = getClickData(context);
        clickData.put(packageName + "|" + adType);
        putString(context, CLICK_DATA_KEY, clickData.toString());
    }

    static void removeClickData(Context context, String packageName, String adType) {
        try {
            JSONArray clickData = getClickData(context);
            List clickList = AdHelper.jsonToList(clickData);
            // Removes the first entry that exactly matches "package|adType".
            clickList.remove(packageName + "|" + adType);
            clickData = AdHelper.listToJson(clickList);
            putString(context, CLICK_DATA_KEY, clickData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static String[] findClickData(Context context, String packageName) {
        String[] parts;
        JSONArray clickData = getClickData(context);
        // A null package returns null before the loop, after the array has already been read.
        if (packageName == null) return null;
        for (int i = 0; i < clickData.length(); i++) {
            try {
                String entry = clickData.get(i).toString();
                // The pipe is escaped because split takes a regex, so "pkg|s" gives ["pkg", "s"],
                // with the package first and the ad type second.
                parts = entry.split("\\|");
                // Only the first entry whose package part matches is returned.
                if (parts[0].equals(packageName)) {
                    return parts;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static void clearClickData(Context context) {
        // Putting null through the editor removes the key, so getClickData then returns an empty
        // array.
        putString(context, CLICK_DATA_KEY, null);
    }

    static boolean isClickDataEmpty(Context context) {
        return getClickData(context).length() == 0;
    }

    private static void putBoolean(Context context, String key, boolean value) {
        putString(context, key, value ? "true" : "false");
    }

    private static void putString(Context context, String key, String value) {
        // With a null context, every setter silently does nothing.
        if (context != null) {
            // apply returns at once and writes to disk in the background.
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    private static boolean readBoolean(Context context, String key) {
        String value = readString(context, key);
        // Only the exact text "true" counts as true. A missing key reads as "" and so gives false.
        return value.equals("true");
    }

    private static String readString(Context context, String key) {
        // A missing key and a null context both give "", which the getters above treat as unset.
        return context != null ? getPrefs(context).getString(key, "") : "";
    }
}

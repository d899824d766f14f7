package com.jalreno.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * This class contains the SDK utility methods.
 */
public class Utils {

    /**
     * Changes the color of a Bitmap object.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int destColor, int valueIncrease) {
        return AdHelper.applyLightingFilter(sourceBitmap, destColor, valueIncrease);
    }

    /**
     * Converts a color value into hex.
     */
    public static String colorToHex(int color) {
        // The alpha is masked off, so the result is always "#RRGGBB". For example, 0xFF112233
        // gives "#112233".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Converts DP value to pixels.
     */
    public static int dpToPx(int value) {
        // Uses the system display metrics, not a Context. The cast truncates, so 3 dp at density
        // 1.5 gives 4.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Flips a Bitmap object horizontally or vertically.
     */
    public static Bitmap flipImage(Bitmap source, boolean flipVertical, boolean flipHorizontal) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis. createBitmap returns a new bitmap and leaves source
        // unchanged.
        matrix.preScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Determines the application's name.
     */
    public static String getApplicationName(Context context) {
        return AdHelper.getAppName(context);
    }

    /**
     * Gets the text color based on a background color.
     */
    public static int getForegroundColorBasedOnBrightness(int backgroundColor) {
        // Luminance of 0.5 or more counts as light and gets black text, so ties go to black.
        if (AdHelper.getLuminance(backgroundColor) >= 0.5) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

    /**
     * Gets a list of installed applications for the current device.
     */
    public static List getInstalledPackageList(Context context, boolean excludeSelf) {
        return AdHelper.getInstalledPackages(context, excludeSelf);
    }

    /**
     * Gets the current screen density.
     */
    public static String getScreenDensityAbbr(Context context) {
        return AdHelper.getDensityName(context);
    }

    /**
     * Determines whether the application runs in landscape orientation.
     */
    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Checks whether the current device is connected to the network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = AdHelper.getActiveNetworkInfo(context);
        // Returns false when there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Checks if the device is a tablet.
     */
    public static boolean isTablet(Context context) {
        return AdHelper.isTablet(context);
    }

    /**
     * Checks if the user is connected to Wi-fi.
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo activeNetworkInfo = AdHelper.getActiveNetworkInfo(context);
        // Only a connected active network of type TYPE_WIFI counts.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Converts pixels value to DP.
     */
    public static int pxToDp(int value) {
        // Truncates the result. For example, 5 px at density 2.0 gives 2.
        return (int) (value / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Launches Google Play Store on a given application page.
     */
    public static void startMarket(Context context, String link) {
        AdHelper.openUrl(context, link);
    }

    /**
     * Checks if a color string is in the HEX format.
     */
    public static boolean validateHexColor(String color) {
        // Accepts only "#" followed by exactly six hex digits, so "#FFF" and "#AARRGGBB" are
        // rejected. Passing null throws NullPointerException.
        return Pattern.compile("^#([A-Fa-f0-9]{6})$").matcher(color).matches();
    }
}

/*
 * Screen helpers that share one static DisplayMetrics, refilled from the default display on every
 * call.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

class DisplayUtils {
    static final DisplayMetrics metrics = new DisplayMetrics();

    static int getScreenWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        return metrics.widthPixels;
    }

    static int dpToPx(Context context, int dp) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        // The +0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
        // truncates to 28.
        return (int) ((dp * metrics.density) + 0.5f);
    }
}

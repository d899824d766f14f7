package social;

import android.app.Activity;

import com.jalreno.ads.AdJalrenoSDK;

/** Starts the AdJalreno SDK for the settings screen (later calls only make it the current activity). */
public final class AdvertHelper {
    private AdvertHelper() {
    }

    public static void init(Activity activity) {
        AdJalrenoSDK.initialize(activity, false);
    }
}

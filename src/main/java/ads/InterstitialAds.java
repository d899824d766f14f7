package ads;

import android.app.Activity;

import com.jalreno.ads.AdJalrenoSDK;

/** The settings screen's interstitial ("finish with an ad"), shown through the AdJalreno SDK. */
public final class InterstitialAds {
    private InterstitialAds() {
    }

    /** Starts the SDK with this activity and lets it fetch interstitials. */
    public static void load(Activity activity) {
        AdJalrenoSDK.initialize(activity, false);
        AdJalrenoSDK.enableInterstitials(true);
    }

    /** True when an interstitial is being shown; onClose then runs when it closes. */
    public static boolean show(Runnable onClose) {
        return AdJalrenoSDK.showInterstitial(onClose);
    }
}

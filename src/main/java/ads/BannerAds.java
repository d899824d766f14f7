package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalreno.ads.AdJalrenoBanner;
import com.jalreno.ads.AdJalrenoSDK;

/** The settings screen's banner: an AdJalreno banner in the layout's ad slot. */
public final class BannerAds {
    private static int slot;

    private BannerAds() {
    }

    /**
     * Puts a banner into the view group slotId. A persistent banner keeps its place and shows the
     * network's own card while no ad can be shown; debug is the SDK's debug mode when this call
     * starts it.
     */
    public static void setup(Activity activity, int slotId, boolean persistent, boolean debug) {
        AdJalrenoSDK.initialize(activity, debug);
        slot = slotId;
        ((ViewGroup) activity.findViewById(slotId)).addView(new AdJalrenoBanner(activity, persistent));
    }

    /** Takes the banner out of its slot, which stops it and frees its web views. */
    public static void destroy(Activity activity) {
        ViewGroup slotView = activity.findViewById(slot);
        if (slotView != null) {
            slotView.removeAllViews();
        }
    }
}

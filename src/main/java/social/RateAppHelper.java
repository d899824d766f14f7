package social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens this app's page in the store app, or on the store's web site where there is no store app. */
public final class RateAppHelper {
    static final String WEB_STORE = "https://play.google.com/store/apps/details?id=";

    private RateAppHelper() {
    }

    public static void rate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE + activity.getPackageName())));
        }
    }
}

package social;

import android.app.Activity;
import android.content.Intent;

import com.jalreno.android.livewallpapers.exoplanetslite.R;

/** Shares the app: a text with its store link, through the system's share chooser. */
public final class SocialShareHelper {
    private SocialShareHelper() {
    }

    public static void share(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + ": "
                + RateAppHelper.WEB_STORE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(send, "Share"));
    }
}

/*
 * Holds the arguments for an app-open ad load and, when run, builds a dl from them, converting the
 * request through its a() call at that moment, and then calls a() on it.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.internal.ads.dl;
import com.google.android.gms.internal.ads.s70;

public final class AppOpenAdLoader implements Runnable {
    public final Context context;

    public final AppOpenAd.LoadCallback callback;

    public final c_2 request;

    public final int flags;

    public final String adUnitId;

    public AppOpenAdLoader(Context context, String adUnitId, c_2 request, int flags, AppOpenAd.LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.flags = flags;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new dl(context, adUnitId, request.a(), flags, callback).a();
        } catch (IllegalStateException e) {
            // An IllegalStateException from that call is reported under the tag AppOpenAd.load
            // instead of escaping run.
            s70.c(context).a(e, "AppOpenAd.load");
        }
    }
}

/*
 * Ad loader builder that keeps one value, the listener passed to setAdListener. Every other
 * builder setter accepts its arguments and leaves the stub unchanged. createLoader and
 * createSession each return a new NoOpAdLoader built from this stub and null. The static
 * listenerOf lets that loader reach the stored listener.
 */
package app.sylanex;

import app.adformats.VideoControllerOptions;
import app.adformats.VideoOptionsParcel;

import com.google.android.gms.internal.ads.c00;
import com.google.android.gms.internal.ads.cv;
import com.google.android.gms.internal.ads.gv;
import com.google.android.gms.internal.ads.jv;
import com.google.android.gms.internal.ads.nv;
import com.google.android.gms.internal.ads.qv;
import com.google.android.gms.internal.ads.rt;
import com.google.android.gms.internal.ads.sz;
import com.google.android.gms.internal.ads.zu;

public final class AdListenerStub extends AdLoaderBuilderBase {

    /**
     * Null until setAdListener is called.
     */
    private AdEventListener listener;

    // Gives the created loader access to the stored listener.
    static AdEventListener listenerOf(AdListenerStub stub) {
        return stub.listener;
    }

    @Override
    public final void setAdListener(AdEventListener adListener) {
        // Each call replaces the previous listener; a null argument is stored as given.
        listener = adListener;
    }

    /**
     * Video, native, format and template options from here down are not stored, so they have no
     * effect on loaders this stub creates.
     */
    @Override
    public final void setVideoController(VideoControllerOptions videoController) {
    }

    @Override
    public final void setVideoOptions(VideoOptionsParcel videoOptionsParcel) {
    }

    @Override
    public final void setNativeAppInstallAdOptions(nv nativeAppInstallAdOptionsParcel,
                         AdSizeData adSize) {
    }

    @Override
    public final void setInstallListener(cv installListener) {
    }

    @Override
    public final void setContentListener(zu contentListener) {
    }

    @Override
    public final void setNativeAdOptions(rt nativeOptions) {
    }

    @Override
    public final void setNativeListener(qv nativeListener) {
    }

    @Override
    public final void setFormatOptions(c00 formatOptions) {
    }

    @Override
    public final void setUnifiedListener(sz unifiedListener) {
    }

    @Override
    public final void setLoaderSettings(LoaderSettings settings) {
    }

    @Override
    public final void addTemplateListener(String templateId, jv loadListener, gv
            clickListener) {
    }

    @Override
    public final AdLoaderHandle createLoader() {
        // No loader is cached; each call builds a new one around this stub.
        return new NoOpAdLoader(this, null);
    }

    public final AdLoaderHandle createSession() {
        // Builds a loader the same way createLoader does.
        return new NoOpAdLoader(this, null);
    }
}

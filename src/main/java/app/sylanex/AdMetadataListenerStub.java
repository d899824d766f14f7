package app.sylanex;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.qi;

public abstract class AdMetadataListenerStub extends qi implements AdMetadataListener {

    /**
     * Convert a binder interface to an AdMetadataListener.
     *
     * @param binder the binder interface
     * @return the AdMetadataListener, or null when binder is null
     */
    public static AdMetadataListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A listener living in this process is returned as is; only a binder from elsewhere is
        // wrapped in a proxy.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdMetadataListener");
        if (iInterface instanceof AdMetadataListener) {
            return (AdMetadataListener) iInterface;
        }
        return new AdMetadataListenerProxy(binder);
    }

    protected AdMetadataListenerStub() {
        super(null);
    }
}

/*
 * Client-side binder proxy for the advertising-ID service. Each method gets a request parcel from
 * the base class, which already holds the interface token. It then transacts with a fixed method
 * code and reads one value from the reply.
 */
package app.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdProxyBase implements AdvertisingIdInterface {

    AdvertisingIdProxy(IBinder remote) {
        // The base class writes this descriptor as the interface token at the start of every
        // request parcel.
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel data = newRequestParcel();

        // transactAndRead recycles the request itself, so data must not be touched after this
        // call, but the reply must be recycled here.
        Parcel reply = transactAndRead(1, data);
        String id = reply.readString();
        reply.recycle();

        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = newRequestParcel();

        Parcel reply = transactAndRead(6, data);
        // The reply carries the boolean as an int: 0 is false and any other value is true.
        boolean enabled = reply.readInt() != 0;

        reply.recycle();
        return enabled;
    }

    @Override
    public final boolean setLimitAdTracking(boolean enabled) throws RemoteException {
        Parcel data = newRequestParcel();
        // The flag is sent as an int, 1 for true and 0 for false.
        data.writeInt(enabled ? 1 : 0);

        Parcel reply = transactAndRead(2, data);
        boolean set = reply.readInt() != 0;

        reply.recycle();
        return set;
    }
}

package app.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for advertising ID proxy.
 */
public class AdvertisingIdProxyBase implements IInterface {
    /** The Binder attached to this IInterface. */
    private final IBinder remote;

    /** The name of the interface to send requests for. */
    private final String descriptor;


    protected AdvertisingIdProxyBase(IBinder remote, String interfaceName) {
        this.remote = remote;
        this.descriptor = interfaceName;
    }

    /**
     * Creates a new Parcel for making an RPC.
     */
    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The interface token must be the first thing in every request so the service can check it
        // against its own descriptor.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Transacts a call and reads the reply.
     *
     * @throws RemoteException when call fails.
     */
    protected final Parcel transactAndRead(int methodId, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(methodId, request, reply, 0);
            // Rethrows an error the service wrote into the reply, so a failed call surfaces here.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            // The caller never sees the reply on this path, so it is recycled here; on success the
            // caller owns it and must recycle it.
            reply.recycle();
            throw e;
        } finally {
            // The request is always recycled, so callers must not touch it after this call.
            request.recycle();
        }
        return reply;
    }
}

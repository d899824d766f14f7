package app.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Advertising ID interface.
 */
public interface AdvertisingIdInterface extends IInterface {

    /**
     * Return the advertising ID.
     *
     * @return the advertising ID as a string
     * @throws RemoteException When binder throws error
     */
    String getAdvertisingId() throws RemoteException;

    /**
     * Return the limit ad tracking state.
     *
     * @return state of tracking
     * @throws RemoteException When binder throws error
     */
    boolean isLimitAdTrackingEnabled() throws RemoteException;

    /**
     * Set state of limit Ad tracking.
     *
     * @return the state returned by the service
     * @throws RemoteException When binder throws error
     */
    boolean setLimitAdTracking(boolean state) throws RemoteException;
}

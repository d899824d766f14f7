package com.jalreno.ads;

/**
 * Callbacks for AdJalrenoSDK.initialize; they are used only on the first call.
 */
public interface IInitSDKEvents {

    /**
     * Called when the SDK initialization fails.
     *
     * @param error The description of an error.
     */
    void onError(String error);

    /**
     * Called when the SDK initialization succeeds.
     */
    void onSuccess();

}

package com.jalreno.ads;

import android.content.Context;
import android.content.Intent;

/**
 * Gets the install referrer intents after the SDK has processed them (see
 * AdJalrenoSDK.interceptInstallReferrerIntent).
 */
public interface IInstallReferrerReceiver {

    void onReceive(Context context, Intent intent);

}

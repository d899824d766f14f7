/*
 * Hands each received intent first to AdHelper.handleInstallReferrer, then to the receiver set
 * through AdJalrenoSDK.interceptInstallReferrerIntent, if one is set.
 */
package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppInstallTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdHelper.handleInstallReferrer(context, intent);
        IInstallReferrerReceiver receiver = AdJalrenoManager.installReferrerReceiver;
        if (receiver != null) {
            receiver.onReceive(context, intent);
        }
    }

}

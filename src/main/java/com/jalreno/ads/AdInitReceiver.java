package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

/**
 * Receives the {@link #ACTION_INITIALIZED} broadcast when the SDK
 * completes initialization. Invokes an optional callback after removing
 * itself from the registered receivers list. Any other broadcast is
 * passed to {@code AdHelper.handlePackageAdded}.
 */
class AdInitReceiver extends BroadcastReceiver {

    /**
     * A one-shot receiver handles this action. All other actions go to handlePackageAdded.
     */
    public static final String ACTION_INITIALIZED = "com.jalreno.ads.initialized";

    private Callable callback;

    /**
     * With no callback, the init action only unregisters the receiver.
     */
    public AdInitReceiver() {
    }

    /**
     * Creates a receiver that will invoke {@code callback} once SDK
     * initialization completes.
     *
     * @param callback the callback to invoke on initialization
     */
    public AdInitReceiver(Callable callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INITIALIZED.equals(intent.getAction())) {
            // One-shot: it unregisters on the first init broadcast. It must have been registered
            // on this context, or unregisterReceiver throws IllegalArgumentException.
            context.unregisterReceiver(this);
            AdJalrenoManager instance = AdJalrenoManager.instance;
            if (instance != null) {
                instance.registeredReceivers.remove(this);
            }
            try {
                if (callback != null) {
                    // Exceptions from the callback are printed and swallowed, so they never leave
                    // onReceive.
                    callback.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdHelper.handlePackageAdded(context, intent);
        }
    }
}

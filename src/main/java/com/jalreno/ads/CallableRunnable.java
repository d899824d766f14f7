/*
 * Defers a callable until the SDK can use it: waits on AdJalrenoManager.lock until a manager with
 * an activity exists and the network is up, then registers an AdInitReceiver carrying the callable
 * for ACTION_INITIALIZED. The receiver is added to registeredReceivers so unregisterReceivers can
 * remove it later.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.IntentFilter;

import java.util.concurrent.Callable;

class CallableRunnable implements Runnable {
    final Callable task;

    CallableRunnable(Callable callable) {
        this.task = callable;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            synchronized (AdJalrenoManager.lock) {
                while (true) {
                    AdJalrenoManager manager = AdJalrenoManager.instance;
                    if (manager != null && manager.activity != null) {
                        // wait releases lock until wakeWaiters notifies. If shutdown has nulled
                        // the activity meanwhile, the task is dropped.
                        while (!Utils.isNetworkAvailable(AdJalrenoManager.instance.activity) && !AdJalrenoManager.instance.activity.isFinishing()) {
                            AdJalrenoManager.lock.wait();
                            if (AdJalrenoManager.instance.activity == null) {
                                return;
                            }
                        }
                        Activity activity = AdJalrenoManager.instance.activity;
                        // Checked again because the activity may have finished or been replaced
                        // while this thread waited.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        AdInitReceiver adInitReceiver = new AdInitReceiver(this.task);
                        AdJalrenoManager instance = AdJalrenoManager.instance;
                        instance.activity.registerReceiver(adInitReceiver, new IntentFilter(AdInitReceiver.ACTION_INITIALIZED));
                        instance.registeredReceivers.add(adInitReceiver);
                        return;
                    }
                    // No manager or activity yet: sleep until the constructor or setActivity path
                    // calls wakeWaiters.
                    AdJalrenoManager.lock.wait();
                }
            }
        } catch (InterruptedException unused) {
        }
    }
}

/*
 * Timer task that waits for the network, then runs a callable once. On each run it calls
 * cancelCallableTimer and wakeWaiters before calling, or does the same without calling when the
 * activity is gone or finishing.
 */
package com.jalreno.ads;

import android.app.Activity;

import java.util.TimerTask;
import java.util.concurrent.Callable;

class TimedCallTask extends TimerTask
{
    final AdJalrenoManager core;
    final Callable callable;

    TimedCallTask(AdJalrenoManager core, Callable callable)
    {
        this.core = core;
        this.callable = callable;
    }

    @Override
    public void run()
    {
        Activity activity = this.core.activity;
        if (activity == null || activity.isFinishing()) {
            this.core.cancelCallableTimer();
            this.core.wakeWaiters();
            return;
        }

        // Ticks while offline leave the timer running, so the call is tried again on the next
        // tick.
        if (!Utils.isNetworkAvailable(this.core.activity)) {
            return;
        }

        this.core.cancelCallableTimer();
        this.core.wakeWaiters();

        try {
            this.callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Each start command reads the JOB_ID extra and starts that job's periodic task, which stops the
 * service through a StopServiceTask. For the periodic job id, an AdInitReceiver is registered once
 * and kept. That receiver is passed to initTracking and cleared when the service is destroyed or
 * its task is removed.
 */
package com.jalreno.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that runs the app install tracking jobs.
 */
public class AppInstallTrackingService extends Service {

    private BroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AdHelper.initTracking(getApplicationContext(), receiver, true);
        receiver = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives 0.
        int jobId = intent.getIntExtra("JOB_ID", 0);
        if (jobId == AdHelper.PERIODIC_JOB_ID && receiver == null) {
            receiver = new AdInitReceiver();
            AdHelper.registerPackageReceiver(getApplicationContext(), receiver);
        }
        AdHelper.startPeriodicTask(getApplicationContext(), jobId, new StopServiceTask(this));
        // The system will not recreate the service after killing it unless new start requests are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        AdHelper.initTracking(this, receiver, false);
        receiver = null;
        super.onTaskRemoved(intent);
    }

}

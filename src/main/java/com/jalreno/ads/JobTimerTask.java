/*
 * Timer form of a tracking job. Each tick checks the referrer for the referrer id, and nothing
 * more happens until AdHelper.shouldTrack returns true. Then this job's timer is cancelled, the
 * periodic job clears stored click data, and the callback runs only if no timers remain in
 * AdHelper.timers.
 */
package com.jalreno.ads;

import android.content.Context;

import java.util.TimerTask;

class JobTimerTask extends TimerTask {
    final Context context;
    final Runnable callback;
    final int jobId;

    JobTimerTask(int jobId, Context context, Runnable runnable) {
        this.jobId = jobId;
        this.context = context;
        this.callback = runnable;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (this.jobId == AdHelper.REFERRER_JOB_ID) {
            AdHelper.trackReferrerInstall(this.context);
        }
        if (!AdHelper.shouldTrack(this.context, this.jobId)) {
            return;
        }
        AdHelper.cancelTimerById(this.jobId, true);
        if (this.jobId == AdHelper.PERIODIC_JOB_ID) {
            AdPrefs.clearClickData(this.context);
        }
        if (this.callback != null && AdHelper.timers.size() == 0) {
            this.callback.run();
        }
    }
}

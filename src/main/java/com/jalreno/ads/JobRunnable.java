/*
 * Body of a scheduled job: the referrer job checks the referrer install, and any other id checks
 * installed apps. While AdHelper.shouldTrack is false the same job is scheduled again; once it is
 * true, the periodic job also clears the click data stored by handleAdClick.
 */
package com.jalreno.ads;

import android.app.job.JobParameters;
import android.content.Context;

class JobRunnable implements Runnable {
    final Context context;
    final JobParameters parameters;

    JobRunnable(JobParameters jobParameters, Context context) {
        this.parameters = jobParameters;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        int jobId = this.parameters.getJobId();
        if (jobId == AdHelper.REFERRER_JOB_ID) {
            AdHelper.trackReferrerInstall(this.context);
        } else {
            AdHelper.trackInstalledApps(this.context);
        }
        if (!AdHelper.shouldTrack(this.context, jobId)) {
            AdHelper.scheduleJob(this.context, jobId);
        } else if (jobId == AdHelper.PERIODIC_JOB_ID) {
            AdPrefs.clearClickData(this.context);
        }
    }
}

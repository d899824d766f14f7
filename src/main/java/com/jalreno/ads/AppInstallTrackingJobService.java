package com.jalreno.ads;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * Job service that runs the app install tracking job.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppInstallTrackingJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning true keeps the job running while the work continues on its own thread, which
        // calls jobFinished when it ends.
        AdHelper.runJobInThread(this, jobParameters);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}

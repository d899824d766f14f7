/*
 * Keeps one current activity and listens to lifecycle events for every activity in the app,
 * registering itself as soon as it is built. Resumes of ordinary activities go to
 * AdJalrenoManager.instance. When the tracked activity is destroyed while a manager exists, a
 * finishing destroy unregisters this tracker, clears the reference and shuts the manager down. A
 * non-finishing destroy, such as a recreation, only clears the reference.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;
    ActivityTracker(Activity activity) {
        setCurrentActivity(activity);
        // Registering on the Application means callbacks arrive for all of the app's activities,
        // not only the one passed in.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    boolean hasActivity() { return this.currentActivity != null; }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes of AdJalrenoActivity are not forwarded.
        if(!(activity instanceof AdJalrenoActivity)) {
            AdJalrenoManager.instance.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // True only for the tracked instance and only while a manager exists; any other activity's
        // destroy changes nothing.
        boolean managerSet = this.currentActivity == activity
                && AdJalrenoManager.instance != null;
        boolean activityFinishing = managerSet && activity.isFinishing();
        if(activityFinishing) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            this.currentActivity = null;
            AdJalrenoManager.instance.shutdown();
        }
        // After this the tracker has no activity until setCurrentActivity is called again, so
        // hasActivity returns false in between.
        if(managerSet && !activity.isFinishing()) {
            this.currentActivity = null;
        }
    }

}

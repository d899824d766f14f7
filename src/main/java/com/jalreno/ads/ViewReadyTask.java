/*
 * Timer task that waits until a view is on screen and its window has focus, then stops its timer
 * and hands the view to ViewCreationRunnable. Any failed check just waits for the next tick.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class ViewReadyTask extends TimerTask {
    final AdJalrenoManager manager;
    final View view;
    final Activity activity;
    final String title;
    final boolean rightSide;

    ViewReadyTask(AdJalrenoManager manager, View view, Activity activity, String title, boolean rightSide) {
        super();
        this.manager = manager;
        this.view = view;
        this.activity = activity;
        this.title = title;
        this.rightSide = rightSide;
    }

    @Override
    public void run() {
        if(view == null) return;
        // Check if the view is displayed on the screen
        if(!AdHelper.isViewVisible(view)) return;
        // Check if the view is in focus
        if(!view.hasWindowFocus()) return;
        // Removing the view's timer from manager.viewTimers and cancelling it makes this the last
        // run for the view.
        AdHelper.cancelTimer((Timer) manager.viewTimers.remove(view));
        // The task runs on the timer's thread, so the view work is posted to the view's UI thread.
        view.post(new ViewCreationRunnable(this));
    }
}

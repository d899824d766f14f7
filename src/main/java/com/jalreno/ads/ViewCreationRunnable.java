package com.jalreno.ads;

import android.app.Activity;

class ViewCreationRunnable implements Runnable {
    final ViewReadyTask owner;

    ViewCreationRunnable(ViewReadyTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skipped when the activity is null or finishing. Each drawer that is shown becomes
        // current and is also added to drawers.
        if (this.owner.activity != null && !this.owner.activity.isFinishing()) {
            this.owner.manager.currentDrawer = SlideDrawer.show(this.owner.activity, this.owner.title, this.owner.rightSide);
            this.owner.manager.drawers.add(this.owner.manager.currentDrawer);
        }
    }
}

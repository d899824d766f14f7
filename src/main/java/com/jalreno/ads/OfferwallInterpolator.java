/*
 * Quintic ease-out, (t−1)^5 + 1, mapping 0 to 0 and 1 to 1; at t = 0.5 it gives 1 − 0.03125 =
 * 0.96875, so most of the motion happens early.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;

class OfferwallInterpolator implements TimeInterpolator {
    final SlideDrawer owner;

    OfferwallInterpolator(SlideDrawer slideDrawer) {
        this.owner = slideDrawer;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float f) {
        return ((float) Math.pow(f - 1.0f, 5.0d)) + 1.0f;
    }
}

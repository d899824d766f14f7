/*
 * Moves the SlideDrawer to each animated value, which must print as an integer for parseInt.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SlideDrawer owner;

    ValueUpdateListener(SlideDrawer owner){this.owner = owner;}

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setOffset(Integer.parseInt(animation.getAnimatedValue().toString()));
    }
}

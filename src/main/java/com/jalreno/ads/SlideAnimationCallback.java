/*
 * Animates a value from 0 to 1 over 1000 ms with the drawer's interpolator, feeding each step to
 * FloatValueCallback.
 */
package com.jalreno.ads;

class SlideAnimationCallback implements VoidCallback {
    final SlideDrawer owner;

    SlideAnimationCallback(SlideDrawer owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        AdHelper.animateValue(false, 0.0f, 1.0f, 1000, this.owner.interpolator, null, new FloatValueCallback(this));
    }
}

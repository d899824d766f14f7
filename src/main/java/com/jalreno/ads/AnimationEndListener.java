/*
 * Runs the owner's invoke when an animation ends, and does nothing on start, cancel or repeat
 * events.
 */
package com.jalreno.ads;

import android.animation.Animator;

/**
 * Invokes a callback when an animation finishes.
 */
class AnimationEndListener implements Animator.AnimatorListener {

    final VoidCallback owner;

    AnimationEndListener(VoidCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null owner makes the end event do nothing. Android also calls onAnimationEnd after a
        // cancel, so invoke runs for cancelled animations too.
        if (this.owner != null) {
            this.owner.invoke();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

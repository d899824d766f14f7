/*
 * Forwards Animator start, end and cancel events to the CircleProgressView's listener. The field
 * is read again at each event, so a listener set or cleared mid-animation takes effect.
 */
package com.jalreno.ads;

import android.animation.Animator;

class AnimatorStateListener implements Animator.AnimatorListener {
    final CircleProgressView view;

    AnimatorStateListener(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.view.listener != null) {
            this.view.listener.onCancel();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.view.listener != null) {
            this.view.listener.onEnd();
        }
    }

    /**
     * Repeats are not forwarded, since AnimationStateListener has no repeat callback.
     */
    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.view.listener != null) {
            this.view.listener.onStart();
        }
    }
}

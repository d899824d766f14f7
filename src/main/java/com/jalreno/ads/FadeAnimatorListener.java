/*
 * Finishes a SlideDrawer fade: when the animation ends it drops its listeners, clears the drawer's
 * animator, and sets the edge view's final state. Hiding leaves the view invisible at alpha 0 and
 * calls onHide; showing leaves it visible at alpha 0.7 and calls onShow.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.view.View;

class FadeAnimatorListener implements Animator.AnimatorListener {
    final SlideDrawer owner;
    final boolean visible;

    FadeAnimatorListener(SlideDrawer owner, boolean visible){
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the drawer's animator lets it start a new fade; a missing edge view stops after
        // this without calling the listener.
        animation.removeAllListeners();
        this.owner.animator = null;
        final AdView edgeView = this.owner.getEdgeView();
        if(edgeView == null) return;
        if(!visible) {
            edgeView.setVisibility(View.INVISIBLE);
            edgeView.setAlpha(0.0f);
            if(this.owner.listener != null) {
                this.owner.listener.onHide();
            }
        }else{
            edgeView.setVisibility(View.VISIBLE);
            edgeView.setAlpha(0.7f);
            if(this.owner.listener != null) {
                this.owner.listener.onShow();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

}

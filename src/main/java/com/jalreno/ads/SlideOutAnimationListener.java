package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Chains a second slide-in animation after the click slide-out completes.
 * On animation end, creates a combined translate + alpha animation set
 * with a 3-second start delay and applies it to the layout.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {

    final SlideOutClickListener owner;

    SlideOutAnimationListener(SlideOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Translates from -offsetX back to 0, which reverses the slide-out.
        Animation translate = new TranslateAnimation(-owner.offsetX, 0.0f, 0.0f, 0.0f);
        translate.setDuration(700);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(550);
        // Fades from 150 to 700 ms, so it finishes together with the 700 ms translate and leaves
        // the layout invisible.
        alpha.setStartOffset(150);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        // Starts 3 s after the slide-out ends. fillAfter keeps the final, transparent state.
        animationSet.setStartOffset(3000);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        owner.layout.startAnimation(animationSet);
    }
}

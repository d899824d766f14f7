package com.jalreno.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Slides the widget view out to the left and fades it in when tapped.
 * The view is translated by the negative offset width over 700ms and
 * faded to fully visible over 550ms. Chains a subsequent slide-in animation
 * via {@link SlideOutAnimationListener}.
 */
class SlideOutClickListener implements View.OnClickListener {

    final int offsetX;
    final RelativeLayout layout;

    SlideOutClickListener(int offsetX, RelativeLayout layout) {
        this.offsetX = offsetX;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Slides left by offsetX px over 700 ms. The listener on this translate starts the return
        // once it ends.
        Animation translate = new TranslateAnimation(0.0f, -offsetX, 0.0f, 0.0f);
        translate.setDuration(700);
        translate.setAnimationListener(new SlideOutAnimationListener(this));
        // Runs from transparent to opaque over 550 ms, which is shorter than the translate.
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(550);
        AnimationSet animationSet = new AnimationSet(false);
        // fillAfter holds the shifted position until the chained animation starts.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        layout.startAnimation(animationSet);
    }
}

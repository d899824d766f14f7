/*
 * On each animation frame, parses the animated value through its string form and redraws the
 * progress on the view's canvas from initialValue to that value. It then pushes the bitmap back
 * into the view.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class ImageAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView target;

    ImageAnimationUpdateListener(CircleProgressView target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
        this.target.drawProgress(this.target.canvas, this.target.paint, this.target.initialValue * 1.0f, value);
        this.target.setImageBitmap(this.target.bitmap);
    }
}

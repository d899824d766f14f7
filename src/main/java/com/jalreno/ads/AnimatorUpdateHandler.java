package com.jalreno.ads;

import android.animation.ValueAnimator;

/**
 * Converts animated value strings through a registered {@link Converter}.
 * Used as an animation update listener to apply the converter on each frame.
 */
class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    final Converter transformer;

    AnimatorUpdateHandler(Converter transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            Object animatedValue = animation.getAnimatedValue();
            // Passed as a string because the converters cast to String and parse it. For example,
            // a Float 0.25 becomes "0.25". Any exception is swallowed per frame.
            transformer.convert(animatedValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Second half of an image swap. When the fade-out ends, it sets the request's bitmap on the image
 * view and fades the view in over one second.
 */
package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeInListener implements Animation.AnimationListener {
    final ImageFadeTask holder;

    FadeInListener(ImageFadeTask holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The swap is skipped if the request or its image view is gone.
        if (holder.holder != null && holder.holder.imageView != null) {
            holder.holder.imageView.setImageBitmap(holder.bitmap);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(1000);
            // Fill-after keeps the view fully opaque once the fade-in ends.
            fadeIn.setFillAfter(true);
            holder.holder.imageView.startAnimation(fadeIn);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

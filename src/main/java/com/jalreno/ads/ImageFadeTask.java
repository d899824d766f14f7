/*
 * Delivers a load result to a request's image view. A bitmap gets a 250 ms fade-out with
 * fill-after, after which FadeInListener swaps the bitmap in and fades the view back in. A missing
 * bitmap shows the loader's placeholder at once.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ImageFadeTask implements Runnable {
    final ImageLoader owner;
    ImageLoadRequest holder;
    Bitmap bitmap;

    ImageFadeTask(ImageLoader owner, Bitmap bitmap, ImageLoadRequest holder) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Drops the result when owner.isCancelled reports the request outdated.
        if (owner.isCancelled(holder))
            return;

        if (bitmap != null) {
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(250);
            fadeOut.setFillAfter(true);
            holder.imageView.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new FadeInListener(this));
        }
        else {
            // With no bitmap, the placeholder is set directly, with no animation.
            holder.imageView.setImageBitmap(owner.placeholder);
        }
    }
}

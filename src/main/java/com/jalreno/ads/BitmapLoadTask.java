/*
 * Decodes one requested image off the UI thread, caches it by URL, and posts a fade-in to the UI
 * thread.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.graphics.Bitmap;

class BitmapLoadTask implements Runnable
{
    final ImageLoader loader;
    ImageLoadRequest request;

    BitmapLoadTask(ImageLoader loader, ImageLoadRequest request)
    {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run()
    {
        if (loader.isCancelled(request)) {
            return;
        }

        Bitmap image = loader.decodeBitmap(request.url, 70);
        loader.cache.put(request.url, image);

        // Cancellation is checked before and after the slow decode, so a request cancelled
        // meanwhile never reaches the view; the bitmap stays cached either way.
        if (loader.isCancelled(request)) {
            return;
        }

        ImageFadeTask fadeTask = new ImageFadeTask(loader, image, request);
        // The image view's context must be an Activity, or this cast fails.
        Activity activity = (Activity)request.imageView.getContext();
        activity.runOnUiThread(fadeTask);
    }
}

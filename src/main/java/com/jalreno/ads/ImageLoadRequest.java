/*
 * Pairs an image URL with its target ImageView for one load; ImageLoader checks it for
 * cancellation.
 */
package com.jalreno.ads;

import android.widget.ImageView;

class ImageLoadRequest
{
    final ImageLoader loader;
    String url;
    ImageView imageView;

    ImageLoadRequest(ImageLoader loader, String url, ImageView imageView)
    {
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
    }
}

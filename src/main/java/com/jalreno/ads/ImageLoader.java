package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the offerwall and notification icons: from memory, else from the file cache, else from
 * the network into the file cache. Views get their image on a worker thread, and only while they
 * still show the url they asked for.
 */
class ImageLoader {
    BitmapMemoryCache cache;
    Bitmap placeholder;
    private ImageFileCache fileCache;
    private Map views = Collections.synchronizedMap(new WeakHashMap());
    // One pool for every loader: each offerwall list makes its own loader.
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    ImageLoader(Context context) {
        cache = new BitmapMemoryCache(this);
        fileCache = new ImageFileCache(this, context);
        // A grey square stands in until (or instead of) the icon.
        placeholder = Bitmap.createBitmap(new int[]{Color.LTGRAY}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    void display(String url, ImageView imageView) {
        views.put(imageView, url);
        Bitmap bitmap = url == null ? null : cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(placeholder);
        if (url != null) {
            executor.submit(new BitmapLoadTask(this, new ImageLoadRequest(this, url, imageView)));
        }
    }

    /**
     * Blocks while the image downloads. Returns null when it can't be had.
     */
    Bitmap decodeBitmap(String url, int minSize) {
        File file = fileCache.fileFor(url);
        Bitmap bitmap = AdHelper.decodeSampledBitmap(file, minSize);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream input = connection.getInputStream(); FileOutputStream output = new FileOutputStream(file)) {
                AdHelper.copyStream(input, output);
            }
            connection.disconnect();
            return AdHelper.decodeSampledBitmap(file, minSize);
        } catch (Exception e) {
            // A part-written file would be taken for the icon next time.
            file.delete();
            AdHelper.logMessage(android.util.Log.ERROR, "Failed to load the image " + url);
            return null;
        }
    }

    /**
     * True once the view has been given another url (a recycled list row).
     */
    boolean isCancelled(ImageLoadRequest request) {
        String url = (String) views.get(request.imageView);
        return url == null || !url.equals(request.url);
    }
}

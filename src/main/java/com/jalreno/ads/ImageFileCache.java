/*
 * File-backed image cache that maps each URL to a file in the CachedImages data directory and can
 * delete that directory's files.
 */
package com.jalreno.ads;

import android.content.Context;

import java.io.File;

class ImageFileCache {
    final ImageLoader owner;
    private File directory;

    ImageFileCache(ImageLoader owner, Context context) {
        this.owner = owner;
        // get the cache directory
        directory = AdHelper.getDataDir(context, "CachedImages");
    }

    File fileFor(String url) {
        // Files are named by the URL's hashCode, so two URLs with equal hashes share one file.
        String fileName = String.valueOf(url.hashCode());
        return new File(directory, fileName);
    }

    void clear() {
        File[] files = this.directory.listFiles();
        if (files == null)
            return;

        for (File file : files)
            file.delete();
    }
}

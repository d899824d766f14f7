package com.jalreno.ads;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class BitmapMemoryCache {
    final ImageLoader owner;
    /**
     * Soft references let the GC reclaim bitmaps under memory pressure, so get can return null
     * for a stored id.
     */
    private Map map;

    BitmapMemoryCache(ImageLoader owner) {
        this.owner = owner;
        map = Collections.synchronizedMap(new HashMap());
    }

    public Bitmap get(String id) {
        if (!map.containsKey(id))
            return null;

        SoftReference ref = (SoftReference) map.get(id);
        return (Bitmap) ref.get();
    }

    void clear() {
        map.clear();
    }

    void put(String id, Bitmap bitmap) {
        map.put(id, new SoftReference(bitmap));
    }
}

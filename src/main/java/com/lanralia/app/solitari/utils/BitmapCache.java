/*
 * Keeps bitmaps in an LRU cache keyed by string and recycles each bitmap once its entry is
 * evicted, removed or replaced.
 */
package com.lanralia.app.solitari.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {


    public BitmapCache() {
        // LruCache counts each entry as 1 unless sizeOf is overridden, so 2 * 1024 * 1024 caps the
        // number of entries.
        super(2 * 1024 * 1024);
    }

    public BitmapCache(int size) {
        super(size);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        oldValue.recycle();
    }
}

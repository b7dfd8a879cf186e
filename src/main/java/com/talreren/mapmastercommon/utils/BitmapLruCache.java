/*
 * Caches bitmaps by string key, holds at most maxSize of them, and recycles the least recently
 * accessed bitmap when it is evicted.
 */
package com.talreren.mapmastercommon.utils;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    private final int maxSize;

    public BitmapLruCache(int maxSize) {
        // Access order (true) makes get count as use as well as put.
        super(maxSize + 1, 1.1f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        if (size() > maxSize) {
            Bitmap b = eldest.getValue();
            b.recycle();
        }
        return size() > maxSize;
    }
}

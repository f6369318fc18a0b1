/*
 * Adds nothing to LruCache. sizeOf is not overridden, so maxSize counts entries, not bytes.
 */
package com.arcsoft.privarex.utils;

import android.util.LruCache;

/**
 * In-memory cache that keeps the most recently used entries, up to a count.
 */
public class BitmapLruCache<K, V> extends LruCache<K, V> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}

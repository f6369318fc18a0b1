/*
 * Small static checks that return false rather than throw on empty paths or failed storage
 * queries.
 */
package com.arcsoft.privarex.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * File and external storage checks.
 */
public class StorageUtils {
    // Cached thumbnails older than this are stale.
    private static final long EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Whether external storage has room for the given number of bytes.
     */
    public static boolean hasEnoughSpace(long bytes) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The comparison is strict: when exactly the requested number of bytes is free, the
            // result is false.
            return stat.getAvailableBytes() > bytes;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isExpired(long timeMillis) {
        // EXPIRY_MILLIS is 604,800,000 ms, which is seven days. A time in the future gives a
        // negative age and is never expired.
        return System.currentTimeMillis() - timeMillis > EXPIRY_MILLIS;
    }
}

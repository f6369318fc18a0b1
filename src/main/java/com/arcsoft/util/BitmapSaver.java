/*
 * Static helpers: saveBitmap compresses a bitmap into a file and reports the written size, and
 * formatSpeed turns a byte rate into short text with one decimal.
 */
package com.arcsoft.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Writes bitmaps to files and formats transfer speeds.
 */
public class BitmapSaver {
    /**
     * Compresses the bitmap into the file and returns the file size, or 0 on failure.
     */
    public static long saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        if (bitmap == null || path == null)
            return 0;
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // Missing parent folders are created first; if that fails, opening the stream throws
            // and the method returns 0.
            if (parent != null && !parent.exists())
                parent.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 applies to lossy formats such as JPEG; the stream is closed in
                // finally even when compress throws.
                bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
            // The length is read after close, so it is that of the complete file.
            return file.length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Bytes per second as "B/s", "KB/s" or "MB/s".
     */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024)
            return bytesPerSecond + "B/s";
        if (bytesPerSecond < 1024 * 1024)
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }
}

package com.arcsoft.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Decoding, scaling and rotating of image files.
 */
public class BitmapUtils {
    public static Bitmap decodeFile(String path) {
        if (path == null)
            return null;
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeSampled(String path, int sampleSize) {
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file sampled down by powers of two until it is no larger than the screen.
     */
    public static Bitmap decodeForScreen(Context context, String path) {
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height)
            sampleSize *= 2;
        return decodeSampled(path, sampleSize);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the file turned upright by its EXIF orientation.
     */
    public static Bitmap loadRotatedBitmap(String path) {
        Bitmap bitmap = decodeFile(path);
        if (bitmap == null)
            return null;
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                degrees = 270;
        } catch (Exception e) {
            degrees = 0;
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadRotatedFullSize(String path) {
        return loadRotatedBitmap(path);
    }

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] { options.outWidth, options.outHeight };
    }
}

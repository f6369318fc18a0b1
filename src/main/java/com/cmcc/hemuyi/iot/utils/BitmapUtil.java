/*
 * Shrinks a bitmap by an integer factor chosen from its long side, then JPEG-encodes it, lowering
 * quality in steps of 10 from 100 until the encoded size fits a limit. compressBitmap writes the
 * result to a file with a fixed limit of 1024 KB. compressBitmapForSize takes the limit as a
 * parameter and returns a bitmap instead of writing one. Both use getRatioSize and recycle their
 * intermediate bitmap in a finally block.
 */
package com.cmcc.hemuyi.iot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.arcsoft.privarex.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static void compressBitmap(Bitmap bitmap, String distPath) {
        FileOutputStream out = null;
        File sdcard = Environment.getExternalStorageDirectory();
        // Returns without writing when external storage is missing or has 1 MB or less free.
        if (!sdcard.exists() || sdcard.getFreeSpace() <= 1024 * 1024) {
            return;
        }
        File file = new File(distPath);
        // An existing target file is deleted before the null check below, so a null bitmap still
        // removes it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        if (bitmap == null) {
            return;
        }

        // The new dimensions are integer-divided by the factor; for 2000x1000 the factor is 2,
        // giving 1000x500.
        int ratioSize = getRatioSize(bitmap.getWidth(), bitmap.getHeight());

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap.getWidth() / ratioSize, bitmap.getHeight() / ratioSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizeBmp);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth() / ratioSize, bitmap.getHeight() / ratioSize),
                null);

        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // The loop compares whole kilobytes: 1,100,000 bytes is 1074 KB, so quality drops to
            // 90 and the stream is reset before re-encoding.
            while (baos.toByteArray().length / 1024 > 1024) {
                baos.reset();
                options -= 10;
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            Logger.error("compressBitmap", "after compressed size=" + baos.toByteArray().length);
            out = new FileOutputStream(distPath);
            out.write(baos.toByteArray());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // resizeBmp is only an intermediate, so it is recycled here whether or not the write
            // succeeded.
            if (!resizeBmp.isRecycled()) {
                resizeBmp.recycle();
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * bitmap must be non-null, since its width and height are read before anything else.
     */
    public static Bitmap compressBitmapForSize(Bitmap bitmap, int maxKb) {
        int ratioSize = getRatioSize(bitmap.getWidth(), bitmap.getHeight());

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap.getWidth() / ratioSize, bitmap.getHeight() / ratioSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizeBmp);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth() / ratioSize, bitmap.getHeight() / ratioSize),
                null);

        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        Bitmap result = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Same quality loop as compressBitmap, but bounded by maxKb instead of 1024.
            while (baos.toByteArray().length / 1024 > maxKb) {
                baos.reset();
                options -= 10;
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            android.util.Log.e("compressBitmap", "after compressed size=" + baos.toByteArray().length);
            // The returned bitmap is a copy of the resized pixels in the source's config, not a
            // decoded form of the JPEG bytes. The copy must be made here because resizeBmp is
            // recycled in the finally block. If anything throws, result stays null.
            result = resizeBmp.copy(bitmap.getConfig(), true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!resizeBmp.isRecycled()) {
                resizeBmp.recycle();
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 做 size缩略
     */
    private static int getRatioSize(int bmWidth, int bmHeight) {
        // Both divisions truncate: 2000x1000 gives 2000/768 = 2 and 1000x3000 gives 3000/1024 = 2.
        // Square images match neither branch, so 2000x2000 keeps factor 1.
        int bmMax = 768;
        int nScaleFactor = 1;
        // 按长边缩放：横图宽度限 768，竖图高度限 1024
        if (bmWidth > bmHeight && bmWidth > bmMax) {
            nScaleFactor = bmWidth / bmMax;
        } else if (bmWidth < bmHeight && bmHeight > bmMax * 4 / 3) {
            nScaleFactor = bmHeight / (bmMax * 4 / 3);
        }
        // 缩放因子至少为 1
        if (nScaleFactor <= 0) {
            nScaleFactor = 1;
        }
        return nScaleFactor;
    }
}

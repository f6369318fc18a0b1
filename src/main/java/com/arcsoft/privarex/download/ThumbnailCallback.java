/*
 * Callback that receives an integer result code with a thumbnail Bitmap.
 */
package com.arcsoft.privarex.download;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnail(int res, Bitmap bm);
}

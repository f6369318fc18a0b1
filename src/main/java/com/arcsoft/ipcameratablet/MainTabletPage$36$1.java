/*
 * Runnable holding a preview file path and a camera id; run decodes the stored file into a bitmap,
 * puts it on the cached camera and asks the page to redraw.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;

import com.arcsoft.common.BitmapUtils;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.FileCipher;

/**
 * Loads a camera's saved preview image on the thumbnail thread and shows it in the grid.
 */
class MainTabletPage$36$1 implements Runnable {
    final MainTabletPage$36 receiver;
    final String path;
    final String srcId;
    final boolean fromCache;

    MainTabletPage$36$1(MainTabletPage$36 receiver, String path, String srcId, boolean fromCache) {
        this.receiver = receiver;
        this.path = path;
        this.srcId = srcId;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        CameraInfo camera = this.receiver.owner.getCachedCameraInfo(this.srcId);
        // Nothing happens if the camera has left the cache or no path was given; the file is then
        // left untouched.
        if (camera == null || this.path == null) {
            return;
        }
        // The file is kept in its stored form on disk: transformed before decoding, back after.
        FileCipher.cipherFile(this.path);
        Bitmap preview = BitmapUtils.decodeForScreen(this.receiver.owner.activity, this.path);
        FileCipher.xorFile(this.path);
        // A failed decode keeps the old thumbnail and skips the redraw; the file has already been
        // put back either way.
        if (preview != null) {
            camera.setThumbnail(preview);
            this.receiver.owner.requestRefresh();
        }
    }
}

/*
 * Runnable that loads a camera's preview image by device id. When decoding succeeds, it stores the
 * image on the CameraInfo and asks the home fragment, reached through the receiver's owner, to
 * redraw that camera's item.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.graphics.Bitmap;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.FileCipher;
import com.arcsoft.common.BitmapUtils;

class CameraCoverLoadTask implements Runnable {
    final CameraEventReceiver owner;
    final String deviceId;
    final CameraInfo camera;
    final boolean useDefault;

    CameraCoverLoadTask(CameraEventReceiver parent, String id, CameraInfo info, boolean useDocument) {
        owner = parent;
        deviceId = id;
        camera = info;
        useDefault = useDocument;
    }

    public void run() {
        // The file goes through cipherFile before decoding and xorFile after, so the decode must
        // stay between the two calls.
        FileCipher.cipherFile(this.deviceId);
        Bitmap preview = BitmapUtils.decodeForScreen(owner.owner.mActivity, this.deviceId);
        FileCipher.xorFile(this.deviceId);
        // A failed decode leaves the camera unchanged and triggers no redraw.
        if (preview != null) {
            this.camera.setThumbnail(preview);
            this.camera.setUnreadNotice(this.useDefault);
            owner.owner.refreshCameraItem(camera);
        }
    }
}

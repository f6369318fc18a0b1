/*
 * Callbacks a CameraModel sends about itself; each passes the model so one listener can serve
 * several.
 */
package com.arcsoft.ipcameratablet;

/**
 * Told by a CameraModel when its work is done, when it pauses and when its state changes.
 */
public interface CameraModelListener {
    void onDone(CameraModel model);

    void onPaused(CameraModel model);

    void onStateChanged(CameraModel model);
}

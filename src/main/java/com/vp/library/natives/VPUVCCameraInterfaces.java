/*
 * Binds a shared UVCCamera to native open, capture-start and capture-stop calls implemented in the
 * UVCCameraLib library.
 */
package com.vp.library.natives;

import com.vp.library.uvccameralib.UVCCamera;

public class VPUVCCameraInterfaces {
    private final String tag = "VPUVCCameraInterfaces";
    public static UVCCamera uvcCamera;

    /**
     * Each construction replaces the static camera seen by every instance.
     */
    public VPUVCCameraInterfaces(UVCCamera uvcCamera) {
        VPUVCCameraInterfaces.uvcCamera = uvcCamera;
    }

    public native int openCamera();

    public native int startCameraCapture(String url, int mPixelsFormat);

    public native void stopCameraCapture();

    static{
        // Runs on class load, so the native methods are linked before any call.
        System.loadLibrary("UVCCameraLib");
    }
}

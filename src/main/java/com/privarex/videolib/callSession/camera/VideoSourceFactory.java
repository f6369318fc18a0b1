/*
 * Builds a VideoSource for callers outside its package, since its constructor is package-private;
 * the context is not passed on.
 */
package com.privarex.videolib.callSession.camera;

import android.content.Context;

public class VideoSourceFactory {
    /** The camera source of this device. */
    public static VideoSource create(Context context, VideoSource.FrameCallback callback) {
        return new VideoSource(callback);
    }
}

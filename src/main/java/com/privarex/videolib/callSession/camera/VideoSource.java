/*
 * Owns one android.hardware.Camera for a call. prepare opens the camera and setTextureView hooks
 * the surface callbacks; startPreview runs only once both the camera and an available surface
 * exist, so either order of set-up works, and a surface becoming available retries it. pause
 * blocks restarts until resume, release closes the camera, and setRotation switches cameras by
 * releasing and reopening.
 */
package com.privarex.videolib.callSession.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;

/**
 * The local camera of a call: previews into a TextureView and hands each preview frame (NV21) to
 * the FrameCallback.
 */
@SuppressWarnings("deprecation")
public class VideoSource implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height, int rotation);

        /** The Configuration orientation the frames are meant for. */
        int getOrientation();
    }

    private final FrameCallback callback;
    private Camera camera;
    private int cameraId;
    private int rotation;
    private boolean paused;
    private TextureView textureView;

    VideoSource(FrameCallback callback) {
        this.callback = callback;
    }

    public void prepare() {
        // The null check avoids opening twice; a device without cameras leaves camera null and
        // makes every later step a no-op.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open(cameraId);
        }
    }

    public void setTextureView(TextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
    }

    public void startPreview() {
        // Each missing piece makes this a silent no-op; onSurfaceTextureAvailable and resume call
        // it again later.
        if (camera == null || paused || textureView == null || !textureView.isAvailable()) return;
        try {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            // Without a preview surface the preview is not started.
            return;
        }
        camera.setDisplayOrientation(rotation);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            // The callback is removed first, so no frame reaches the FrameCallback after stopping.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void pause() {
        paused = true;
        stopPreview();
    }

    public void resume() {
        paused = false;
        startPreview();
    }

    public void release() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The panel's switch-camera button: 0 the back camera, 1 the front one (when the device has it). */
    public void setRotation(int face) {
        // A face the device lacks falls back to camera 0: with one camera, face 1 opens camera 0.
        int id = face < Camera.getNumberOfCameras() ? face : 0;
        // Asking again for the camera already open does nothing.
        if (id == cameraId && camera != null) return;
        release();
        cameraId = id;
        prepare();
        startPreview();
    }

    /** Shows the local preview mirrored. */
    public void setMirror(boolean mirror) {
        if (textureView != null) textureView.setScaleX(mirror ? -1f : 1f);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read from the camera on each frame, so the FrameCallback always gets the
        // dimensions of the data it is handed.
        Camera.Size size = cam.getParameters().getPreviewSize();
        callback.onFrame(data, size.width, size.height, rotation);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPreview();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

/*
 * Handles the tile's SurfaceView lifecycle. Creation and size changes are only logged. On
 * destruction, the renderer is detached from the surface being destroyed.
 */
package com.arcsoft.privarex;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final MultiPlayerSubView view;

    SurfaceCallback(MultiPlayerSubView view) {
        this.view = view;
    }

    public void surfaceCreated(SurfaceHolder holder) {

        Logger.debug("MultiPlayerSubView",
                String.format("surfaceCreated, camera=[%s], width = %d, height = %d",
                        new Object[] { view.camera.getAddress(), view.surfaceView.getWidth(), view.surfaceView.getHeight() }));

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("MultiPlayerSubView",
                String.format("surfaceChanged, camera=[%s], width:%d, height:%d",
                		view.camera.getAddress(), Integer.valueOf(width), Integer.valueOf(height)));
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("MultiPlayerSubView", String.format("surfaceDestroyed, camera=[%s]",
        		view.camera.getAddress()));
        if (view.renderer != null) {
            // Nothing in this callback attaches a surface again. A renderer gets one only in
            // PlayerStateListener, and only if the surface is valid then.
            view.renderer.setSurface((SurfaceHolder) null);
        }
    }
}

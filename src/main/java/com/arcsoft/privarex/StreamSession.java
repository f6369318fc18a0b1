/*
 * Extends the playback controls with rendering: a viewport, a drawing surface with an optional
 * format, a pixel buffer, frame size and rotation queries, and bitmap capture.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public interface StreamSession extends PlayerControl {
    public void setViewport(int left, int top, int w, int h);

    public void setSurface(SurfaceHolder holder);

    public void setSurfaceWithFormat(SurfaceHolder holder, int format);

    public void setPixels(int[] pixels);

    public int getWidth();

    public int getHeight();

    public int getRotation();

    public boolean hasFrame();

    public Bitmap captureBitmap();
}

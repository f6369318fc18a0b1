// Stand-in for the video-call SDK's remote-video renderer (com.privarex.videolib.av_librarytest.sdk),
// not served by any registry: a view that shows the newest remote frame while started and resumed.
package com.privarex.videolib.av_librarytest.sdk;

import android.content.Context;
import android.view.View;

public class SurfaceRenderer {
    private final View view;
    private boolean started, paused;
    private int frames;

    public SurfaceRenderer(Context context) {
        view = new CLTextureView(context);
    }

    public View getView() {
        return view;
    }

    public void start() {
        started = true;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void release() {
        started = false;
    }

    /** Counts the frames drawn; the stand-in peers send none, so the view stays blank. */
    public void drawFrame(byte[] data, int length, int orientation) {
        if (started && !paused) {
            frames++;
            view.postInvalidate();
        }
    }
}

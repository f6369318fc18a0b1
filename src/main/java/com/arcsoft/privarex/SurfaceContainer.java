/*
 * Holds a SurfaceView and its width and height for one PlayerBarController page.
 */
package com.arcsoft.privarex;

import android.view.SurfaceView;

class SurfaceContainer {
    SurfaceView surfaceView;
    int viewWidth;
    int viewHeight;
    final PlayerBarController page;

    SurfaceContainer(PlayerBarController controller) {
        this.page = controller;
    }
}

/*
 * Wraps one camera so pages can hold, swap and move it as a grid entry.
 */
package com.arcsoft.closeli.multiplayer;

import com.arcsoft.privarex.data.CameraInfo;

public class PlayerItem {

    private CameraInfo camera;

    public PlayerItem(CameraInfo camera) {
        this.camera = camera;
    }

    public CameraInfo getCamera() {
        return camera;
    }
}

/*
 * Pairs a shared device with the grid item holder that shows it; the holder is null until the
 * adapter first binds the entry, and a list reload swaps in a new device object while keeping the
 * holder.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.data.SharedDevice;

public class PublicCameraEntry {
    final PublicCameraFragment fragment;
    SharedDevice camera;
    PublicCameraItemHolder viewHolder;
    
    
    PublicCameraEntry(PublicCameraFragment f, SharedDevice m) {
        fragment = f;
        camera = m;
    }

    /**
     * True only when a holder exists and the device is both owner and shared, the one state in
     * which the adapter shows a thumbnail; thumbnail tasks check it before touching the view.
     */
    public boolean isThumbnailReady() {
        return (viewHolder != null &&
                camera.isOwner() &&
                camera.isShared());
    }
}

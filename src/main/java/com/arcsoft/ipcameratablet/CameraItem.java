/*
 * Pairs one camera with its tile view; the adapter builds itemView on the first getView for this
 * item and reuses it after that.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.data.CameraInfo;

class CameraItem
{
    /**
     * Page passed to the tile view when the adapter builds it.
     */
    final MainTabletPage owner;
    CameraInfo camera;
    CameraItemView itemView;
    
    CameraItem(MainTabletPage owner, CameraInfo camera)
    {
        this.owner = owner;
        this.camera = camera;
    }
    
    /**
     * True only for a non-null camera that is owned and shared, is not a doorbell model, and has
     * no update downloading or installing.
     */
    public boolean isAvailable()
    {
        return (this.camera != null) && (this.camera.isOwner()) && (!this.camera.isUpdateDownloading()) && (!this.camera.isUpdateInstalling())
                && (!this.camera.isDoorbellModel()) && (this.camera.isShared());
    }
}

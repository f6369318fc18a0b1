/*
 * Opens the owner page's update dialog, with false as its flag, when the tile's update area is
 * clicked. This happens only while the bound camera reports an update waiting; otherwise the click
 * does nothing.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class UpdateAreaClickListener implements View.OnClickListener
{
    final CameraInfo camera;
    final CameraItemView holder;
    
    UpdateAreaClickListener(CameraItemView holder, CameraInfo camera)
    {
        this.holder = holder;
        this.camera = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        if (this.camera.isUpdateWaiting())
        {
            this.holder.owner.showUpdateDialog(this.camera, false);
        }
    }
}

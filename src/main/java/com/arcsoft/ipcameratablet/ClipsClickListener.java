package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * Opens the Events page of the camera this tile was built for, with no visibility or state
 * check.
 */
class ClipsClickListener implements View.OnClickListener
{
    final CameraInfo camera;
    final CameraItemView holder;
    
    ClipsClickListener(CameraItemView holder, CameraInfo camera)
    {
        this.holder = holder;
        this.camera = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        this.holder.owner.openEventsActivity(this.camera);
    }
}

/*
 * Click handler for the add-camera tile that calls openAddCamera on the owning page of the
 * adapter.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class AddCameraClickListener implements View.OnClickListener
{
    final CameraListAdapter adapter;

    AddCameraClickListener(CameraListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        adapter.owner.openAddCamera();
    }
}

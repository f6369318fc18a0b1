/*
 * Opens the owner page's troubleshoot dialog for the camera bound when the tile was built. It acts
 * on that CameraInfo object even if the item's camera field is later reassigned.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class WifiChangeClickListener implements View.OnClickListener
{
    final CameraInfo camera;
    final CameraItemView holder;
    
    WifiChangeClickListener(CameraItemView holder, CameraInfo camera)
    {
        this.holder = holder;
        this.camera = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        // A click on a view that is not visible is ignored.
        if (view.getVisibility() == View.VISIBLE)
        {
            this.holder.owner.showTroubleShootDialog(this.camera);
        }
    }
}

/*
 * Sends clicks on a tile's wifi hint to the owner page's troubleshoot dialog. It uses the
 * CameraInfo captured when the tile's views were bound, not the item's current camera field.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class WifiHintClickListener implements View.OnClickListener
{
    final CameraInfo camera;
    final CameraItemView holder;
    
    WifiHintClickListener(CameraItemView holder, CameraInfo camera)
    {
        this.holder = holder;
        this.camera = camera;
    }
    
    @Override
    public void onClick(View view)
    {
        // Clicks on a hidden or gone hint do nothing.
        if (view.getVisibility() == View.VISIBLE)
        {
            this.holder.owner.showTroubleShootDialog(this.camera);
        }
    }
}

/*
 * Forwards each checked change of a tile's turn-on switch to the owner page for confirmation. It
 * passes the camera bound at construction, the tile's switch and the new state.
 */
package com.arcsoft.ipcameratablet;

import android.widget.CompoundButton;

import com.arcsoft.privarex.data.CameraInfo;

class TurnOnCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final CameraItemView holder;
    final CameraInfo camera;
    
    TurnOnCheckedListener(CameraItemView holder, CameraInfo camera)
    {
        this.holder = holder;
        this.camera = camera;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        this.holder.owner.confirmSwitchChange(this.camera, this.holder.turnOnSwitch, isChecked);
    }
}

/*
 * Handles touches on a tile's settings switch by marking the owner page's scroll layout as touched
 * on a switch. It does nothing when that layout is null.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.widget.SwitchEventListener;

class SettingsSwitchTouchListener implements SwitchEventListener
{
    final CameraItemView holder;
    
    SettingsSwitchTouchListener(CameraItemView holder)
    {
        this.holder = holder;
    }
    
    @Override
    public void onSwitchTouch()
    {
        if (this.holder.owner.pageScrollLayout != null)
        {
            this.holder.owner.pageScrollLayout.setTouchOnSettingsSwitch(true);
        }
    }
}

/*
 * Handles the popup's share toggle: it closes the popup first, then reports the holder's current
 * camera, the toggle view and the new state through the switch callback.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

class PopupToggleListener implements CompoundButton.OnCheckedChangeListener {

    final CameraViewHolder holder;
    final ToggleButton toggle;

    PopupToggleListener(CameraViewHolder holder, ToggleButton toggle){
        this.holder = holder;
        this.toggle = toggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.dismissPopupMenu();
        if(holder.listener != null)
            holder.listener.onCameraSwitchChanged(holder.camera, toggle, isChecked);
    }
}

/*
 * Reports schedule switch changes for the camera captured when the row was bound, passing the
 * holder's switch view, and does nothing when there is no listener.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.widget.CompoundButton;

import com.arcsoft.privarex.data.CameraInfo;

class ScheduleSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final CameraViewHolder holder;
    final CameraInfo camera;

    ScheduleSwitchListener(CameraViewHolder holder, CameraInfo camera){
        this.holder = holder;
        this.camera = camera;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(holder.listener != null) {
            holder.listener.onCameraSwitchChanged(camera, holder.turnOnSwitch, isChecked);
        }
    }
}

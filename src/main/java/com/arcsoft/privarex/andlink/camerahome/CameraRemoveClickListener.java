/*
 * View click handler that starts the camera's firmware update, asks the fragment to refresh its
 * list, then dismisses the fragment's updateDialog, which must already exist when the click
 * arrives.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class CameraRemoveClickListener implements View.OnClickListener {
    final HomePageFragment owner;
    final CameraInfo camera;

    CameraRemoveClickListener(HomePageFragment parent, CameraInfo info) {
        owner = parent;
        camera = info;
    }

    @Override
    public void onClick(View v) {
        camera.startFirmwareUpdate();
        owner.requestListRefresh();
        owner.updateDialog.dismiss();
    }
}

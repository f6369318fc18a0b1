/*
 * Dialog-button counterpart of the view click handler. It dismisses the clicked dialog first, then
 * starts the camera's firmware update and requests a list refresh, whichever button was pressed.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;

class CameraRemoveConfirmListener implements DialogInterface.OnClickListener {
    final HomePageFragment owner;
    final CameraInfo camera;

    CameraRemoveConfirmListener(HomePageFragment parent, CameraInfo info) {
        owner = parent;
        camera = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        camera.startFirmwareUpdate();
        owner.requestListRefresh();
    }
}

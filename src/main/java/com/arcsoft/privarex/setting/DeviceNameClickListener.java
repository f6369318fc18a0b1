/*
 * Opens the name editor with request code 0, passing the serial and the getAddress value under the
 * device-name key; a selected row shows the failure dialog instead. The result returns through the
 * fragment's onActivityResult.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

// 设备名字点击事件
class DeviceNameClickListener implements View.OnClickListener {
    final CameraDetailsFragment owner;

    DeviceNameClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.deviceNameItem.isSelected()) {
            owner.showFailureDialog();
        } else {
            Intent intent = new Intent(owner.getActivity(), CameraSettingDeviceNameEditActivity.class);
            intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
            intent.putExtra("com.cmcc.hemuyi.devicename", owner.camera.getAddress());
            owner.startActivityForResult(intent, 0);
        }
    }
}

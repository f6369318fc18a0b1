/*
 * Refills the firmware and embedded-app version rows and the update row's visibility from the
 * camera's current update info, the same way initViews does at start. CameraInfoListener posts
 * this task to the UI thread, and it reaches the fragment through its owner's owner field.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.widget.SettingItemView;
import com.cmcc.hemuyi.R;

class FirmwareInfoRefreshTask implements Runnable {
    final CameraInfoListener owner;
    
    FirmwareInfoRefreshTask(CameraInfoListener owner) {
        this.owner = owner;
    }
    
    @SuppressWarnings("nls")
    @Override
    public void run() {
        CameraUpdateInfo updateInfo = owner.owner.camera.getUpdateInfo();
        // Without update info, the version rows keep their previous text.
        if (updateInfo != null) {
            ((SettingItemView) owner.owner.rootView.findViewById(R.id.camera_details_siv_firmware))
                    .setSubtitleText(updateInfo.getFirmwareVersion());
            ((SettingItemView) owner.owner.rootView.findViewById(R.id.camera_details_siv_embedded_app))
                    .setSubtitleText(updateInfo.getEmbeddedAppVersion());
        }

        // firmwareItem is null when updates are disabled in config, and then the visibility step
        // is skipped.
        if (owner.owner.firmwareItem != null) {
            owner.owner.firmwareItem.setVisibility(owner.owner.camera.needsUpdateAttention() ?
                    View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Watches the camera model and, for action 19 only, posts a refresh of the firmware rows to the UI
 * thread.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.ItemActionListener;

class CameraInfoListener implements ItemActionListener {
    final CameraDetailsFragment owner;
    
    CameraInfoListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(CameraInfo camera, int action, Object param) {
        // Skips the refresh once the host is gone or finishing, or the fragment is being removed
        // or detached, because the refresh writes into rootView.
        if (owner.hostActivity == null || owner.hostActivity.isFinishing() || owner.isRemoving() || owner.isDetached())
            return;

        switch (action) {
        case 19: {
            owner.hostActivity.runOnUiThread(new FirmwareInfoRefreshTask(this));
            break;
        }
        default:
            break;
        }
    }
}

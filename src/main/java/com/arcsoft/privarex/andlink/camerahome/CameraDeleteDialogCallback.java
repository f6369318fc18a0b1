package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.data.CameraInfo;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;

/**
 * Disconnected-camera dialog: the positive button re-adds the camera; both buttons release the
 * fragment's dialog reference so a later dialog can be created.
 */
class CameraDeleteDialogCallback extends MaterialDialogCallback {
    final HomePageFragment owner;
    final CameraInfo camera;

    CameraDeleteDialogCallback(HomePageFragment parent, CameraInfo info) {
        owner = parent;
        camera = info;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // Re-adding runs before the dismiss, so the fragment's materialDialog must still be non-null
        // when the button is pressed.
        owner.reAddCamera(camera);
        owner.materialDialog.dismiss();
        owner.materialDialog = null;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        // Cancelling re-adds nothing; only the shared dialog field is dismissed and cleared.
        owner.materialDialog.dismiss();
        owner.materialDialog = null;
    }
}

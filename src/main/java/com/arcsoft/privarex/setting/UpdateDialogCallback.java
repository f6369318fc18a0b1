/*
 * Button handler for the firmware-update confirmation. Either button dismisses the dialog and
 * clears the fragment's updateDialog field. Confirming while the camera is online broadcasts an
 * update request with its serial and finishes the host activity; confirming while offline only
 * shows a lost-connection toast.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;

import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

class UpdateDialogCallback extends MaterialDialogCallback {
    final CameraDetailsFragment owner;

    UpdateDialogCallback(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("nls")
	@Override
    public void onPositive(MaterialDialog dialog) {
        owner.updateDialog.dismiss();
        owner.updateDialog = null;
        // The online state is checked when the button is tapped, not when the dialog opened.
        if (P2pManager.isOnline(owner.camera.getSerialNumber())) {
            Intent intent = new Intent("com.cmcc.hemuyi.UpdateCameraFirmware");
            intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
            owner.getActivity().sendBroadcast(intent);
            // The host activity finishes only on the online path, after the broadcast has been
            // sent.
            owner.getActivity().finish();
        } else {
            DeviceUtils.showToast(owner.getActivity(), owner.getString(R.string.lost_connection));
        }
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        owner.updateDialog.dismiss();
        owner.updateDialog = null;
    }
}

/*
 * On a long press, copies the camera's MAC address to the system clipboard and confirms with a
 * toast. Returning true consumes the long press, so no ordinary click follows.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class MacLongClickListener implements View.OnLongClickListener {
    final CameraDetailsFragment owner;

    MacLongClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager cmb = (ClipboardManager) owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(owner.camera.getMacAddress());
        DeviceUtils.showToast(owner.getActivity(),
                    owner.getResources().getString(R.string.copy_macaddress_success));
        return true;
    }
}

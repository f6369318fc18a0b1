/*
 * Opens the time-zone editor with request code 0, passing the serial and the snapshot's current
 * zone; a selected row shows the failure dialog instead. The chosen zone returns through the
 * fragment's onActivityResult.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class TimezoneClickListener implements View.OnClickListener {
    final CameraDetailsFragment owner;

    TimezoneClickListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.timezoneItem.isSelected()) {
            owner.showFailureDialog();
        } else {
            Intent intent = new Intent(owner.getActivity(), CameraSettingTimezoneEditActivity.class);
            intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
            // details is non-null here because refreshState leaves this row enabled and unselected
            // only when a snapshot exists.
            intent.putExtra("com.cmcc.hemuyi.timezone", owner.details.getTimeZone());
            owner.startActivityForResult(intent, 0);
        }
    }
}

/*
 * Works like the add-camera handler but logs no tracking event. It raises needsGroupReload on the
 * fragment, then starts the device-adding activity.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.cmcc.hemuyi.discovery.AddDeviceActivity;

class AddDeviceClickListener implements View.OnClickListener {
    final HomePageFragment owner;

    AddDeviceClickListener(HomePageFragment parent) {
        owner = parent;
    }

    public void onClick(View v) {
        owner.needsGroupReload = true;
        owner.startActivityOf(AddDeviceActivity.class);
    }
}

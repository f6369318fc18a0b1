/*
 * Click handler for the add-camera button. It raises the fragment's needsGroupReload flag, logs an
 * analytics event through the application singleton, then starts the device-adding activity
 * through the fragment.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;

class AddCameraClickListener implements View.OnClickListener {

    final HomePageFragment owner;

    AddCameraClickListener(HomePageFragment host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        owner.needsGroupReload = true;
        IPCamApplication.getInstance().trackEvent("1_Main_List_AddCamera");
        owner.startActivityOf(AddDeviceActivity.class);
    }
}

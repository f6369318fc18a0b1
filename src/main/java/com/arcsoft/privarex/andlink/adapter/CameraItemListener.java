/*
 * Callback through which camera list rows report switch toggles and item clicks.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

public interface CameraItemListener {

    public void onCameraSwitchChanged(CameraInfo camera, View v, boolean checked);

    public void onItemClick(View v);
}

/*
 * Applies device lists from the loader to the home fragment according to the load type. A full
 * load updates the sensor layout, group filtering, update checks, previews, empty state and
 * start-intent handling. It may then open the add-camera screen or a player from session info. A
 * camera-only load refreshes the camera adapter and previews. Any other type adjusts only the
 * sensor layout. Every branch sends handler messages 1 and 2, and the last branch sends 3 before
 * them.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.discovery.DeviceLoader;
import com.arcsoft.privarex.andlink.discovery.LoadListener;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.SessionInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.discovery.AddCameraActivity;

import java.util.List;

class DeviceListCallback implements LoadListener {
    final HomePageFragment owner;

    DeviceListCallback(HomePageFragment host) {
        owner = host;
    }

    @Override
    public void onResult(int deviceType, List<CameraInfo> cameraList, List<AndLinkDeviceInfo> sensorList) {
        Logger.debug("HomePageFragment", String.format("onGetDeviceList type=[%s]", deviceType));
        if (deviceType == DeviceLoader.TYPE_ALL) {
            owner.checkCameraUpdates();
            if (sensorList != null) {
                // Vertical layout when there are no sensors or only the single remote-control device type
                boolean isRemote = true;
                // An empty list, or a single entry with the listed type id, keeps isRemote true.
                // Two sensors, or one of another type, set it false.
                if (sensorList.size() != 0 && (sensorList.size() != 1 || !"d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(sensorList.get(0).getDeviceTypeId()))) {
                    isRemote = false;
                }
                // When isRemote is true the camera list gets orientation 1 and the sensor grid is
                // hidden. Otherwise it gets orientation 0 and the grid is shown.
                owner.scrollView.setOrientation(isRemote);
                owner.cameraListView.setOrientation(isRemote ? 1 : 0);
                owner.sensorAdapter.notifyDataSetChanged();
                owner.sensorGrid.setVisibility(isRemote ? View.GONE : View.VISIBLE);
            }

            // A null camera list or missing group toggle skips filtering, update checks and
            // previews. The empty state and the start intent are still handled.
            if (cameraList == null || owner.groupToggle == null) {
                Logger.debug("HomePageFragment", "loadCameraInfoTask, camera list is null");
            } else {
                // Filtering uses the group id kept in the toggle's tag, the same tag that
                // GroupItemClickListener sets.
                owner.filterCamerasByGroup((String) owner.groupToggle.getTag());
                owner.runAllCameraUpdateCheck(true, false);
                owner.updatePreviews(0, cameraList.size() - 1);
            }

            owner.updateEmptyState();
            // startResult comes from the activity's launch intent and defaults to 0. Only 1 routes
            // the intent to handleIntent.
            owner.startResult = owner.mActivity.getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);

            if (owner.startResult == 1) {
                owner.handleIntent(owner.mActivity.getIntent());
            }

            owner.messageHandler.sendEmptyMessage(1);

            owner.messageHandler.sendEmptyMessage(2);


            // With stored credentials, a status code takes precedence and opens the add-camera
            // screen with that code. Otherwise a non-empty server URL is used as the key to find a
            // camera and open its player. Nothing happens if no camera matches.
            if (SessionInfo.hasCredentials()) {
                if (SessionInfo.hasStatusCode()) {
                    Intent newIntent = new Intent();
                    newIntent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
                    newIntent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", SessionInfo.getStatusCode());
                    newIntent.setClass(owner.mActivity, AddCameraActivity.class);
                    owner.startActivity(newIntent);
                } else if (!TextUtils.isEmpty(SessionInfo.getServerUrl())) {
                    CameraInfo camera = owner.cameraRepository.getCameraInfo(SessionInfo.getServerUrl());
                    if (camera != null)
                        owner.openPlayer(camera);
                }
            }
        } else if (deviceType == DeviceLoader.TYPE_CAMERA) {
            if (cameraList == null || owner.cameraAdapter == null) {
                Logger.debug("HomePageFragment", "loadCameraInfoTask, camera list is null");
            } else {
                // The adapter gets the full list only when the toggle tag is empty. A selected
                // group keeps its filtered contents, but previews are still requested.
                if (TextUtils.isEmpty((String) owner.groupToggle.getTag()))
                    owner.cameraAdapter.setCameras(cameraList);
                owner.updatePreviews(0, cameraList.size());
            }
            owner.updateEmptyState();
            owner.startResult = owner.mActivity.getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);
            if (owner.startResult == 1) {
                owner.handleIntent(owner.mActivity.getIntent());
            }
            owner.messageHandler.sendEmptyMessage(1);
            owner.messageHandler.sendEmptyMessage(2);
        } else {
            if (sensorList != null) {
                boolean isRemote = true;
                if (sensorList.size() != 0 && (sensorList.size() != 1 || !"d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(sensorList.get(0).getDeviceTypeId()))) {
                    isRemote = false;
                }
                owner.scrollView.setOrientation(isRemote);
                owner.cameraListView.setOrientation(isRemote ? 1 : 0);
                owner.sensorAdapter.notifyDataSetChanged();
                owner.sensorGrid.setVisibility(isRemote ? View.GONE : View.VISIBLE);
            }

            // This branch sends message 3 ahead of 1 and 2.
            owner.messageHandler.sendEmptyMessage(3);
            owner.messageHandler.sendEmptyMessage(1);
            owner.messageHandler.sendEmptyMessage(2);
        }
    }
}

package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

class AsyncLoadCameras extends BaseAsyncTask {
    final MainTabletPage$4 owner;

    AsyncLoadCameras(MainTabletPage$4 loader) {
        this.owner = loader;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadCameras((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyCameraList((ArrayList) obj);
    }

    protected ArrayList<CameraInfo> loadCameras(Void... params) {
        this.owner.owner.cameraManager.loadServerCameras();
        ArrayList<CameraInfo> cameras = this.owner.owner.cameraManager.getCameras();
        this.owner.owner.prepareTcpBuffers(cameras);
        if (AppConfig.groupEnabled) {
            List<CameraInfo> filterCameras = this.owner.owner.filterCamerasByIds(PrefsHelper.open(this.owner.owner.getActivity().getApplicationContext(), "GeneralInfo").get("GroupId", ""), cameras);
            if (filterCameras != null && filterCameras.size() > 0) {
                cameras = (ArrayList) filterCameras;
            }
        }
        return cameras;
    }

    protected void applyCameraList(ArrayList<CameraInfo> cameras) {
        if (cameras != null && !this.owner.owner.isFinished()) {
            this.owner.owner.mergeCameraList(cameras);
            ArrayList<String> onlineIds = new ArrayList<>();
            for (CameraInfo camera : cameras) {
                onlineIds.add(camera.getSerialNumber());
                if (!P2pManager.isOnline(camera.getSerialNumber())) {
                    camera.setMotionDetection(true);
                    if (this.owner.owner.addCameraPending && !TextUtils.isEmpty(camera.getAddress())) {
                        PrefsHelper prefs = PrefsHelper.open(this.owner.owner.activity, "GeneralInfo");
                        prefs.put("com.cmcc.hemuyi.LASTNNAME", camera.getAddress());
                        prefs.commit();
                    }
                }
            }
            this.owner.owner.refreshPreviewTasks(true, false);
            this.owner.owner.checkCameraFirmware();
            this.owner.owner.refreshDevicePreviews(0, 0);
            this.owner.owner.requestRefresh();
            this.owner.owner.cameraDatabase.saveCameras(this.owner.owner.cameraManager.getCameras());
        }
    }
}

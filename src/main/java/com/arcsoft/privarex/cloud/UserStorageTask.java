/*
 * Asks the cloud for one device's clip storage usage on a background task and passes the result to
 * a UserStorageListener. doInBackground runs queryStorage, and onPostExecute hands its return
 * value to deliverResult. The callback gets null when no camera was given or when the API returns
 * a nonzero code.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class UserStorageTask extends BaseAsyncTask {

    private String deviceId;
    private CameraInfo cameraInfo;
    private UserStorageListener callback;
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryStorage();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((LecamCloudDef.UserStorageInfo)result);
    }

    public UserStorageTask(String mDeviceId, CameraInfo cameraInfo, UserStorageListener l) {
        this.deviceId = mDeviceId;
        this.cameraInfo = cameraInfo;
        callback = l;
    }
    
    /**
     * The API fills a fresh object, which is returned only when the code is 0, so a failed call
     * never exposes partly filled storage info.
     */
    protected LecamCloudDef.UserStorageInfo queryStorage(String... params) {
    	LecamCloudDef.UserStorageInfo userStorage = null;
        if (null == cameraInfo) {
            Logger.info("TimelineShareFileTask", "doInBackground end, CameraInfo is null");
            return userStorage;
        }
        LecamCloudDef.UserStorageInfo tmpInfo = new LecamCloudDef.UserStorageInfo();
        int result = LecamCloudAPI.getInstance().timelineClipStorage(deviceId, tmpInfo, cameraInfo.getServerUrl());
        Logger.info("TimelineShareFileTask", "timelineClipStorage mDeviceId="+deviceId+", result=" + result);
        if (0 == result) {
            userStorage = tmpInfo;
        }
        return userStorage;
    }

    /**
     * Called even when userStorage is null, so a listener always hears back once per completed
     * run.
     */
    protected void deliverResult(LecamCloudDef.UserStorageInfo userStorage) {
        if (null != callback) {
            callback.onStorageResult(this, userStorage);
        }
    }
}

/*
 * Reloads the camera's device record by did once both lists are in, copies it into the owner's
 * camera, and then delivers the owner's lists to its callback.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;

class RefreshCameraInfoTask extends BaseAsyncTask<String, Void, CameraInfo>
{

    final PrivarexServiceInfoTask owner;

    RefreshCameraInfoTask(PrivarexServiceInfoTask serviceInfoTask)
    {
        super();
        owner = serviceInfoTask;
    }

    @Override
    protected CameraInfo doInBackground(String... params)
    {
        return fetchCameraInfoForCallback(params);
    }

    @Override
    protected void onPostExecute(CameraInfo cameraInfo)
    {
        onCameraRefreshed(cameraInfo);
    }

    protected CameraInfo fetchCameraInfoForCallback(String... dids)
    {
        // Only the first argument is read.
        return CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(dids[0], true));
    }

    protected void onCameraRefreshed(CameraInfo cameraInfo)
    {
        // A null record discards the loaded lists and reports (null, null); otherwise the lists
        // already stored on the owner are delivered unchanged.
        if(cameraInfo != null)
        {
            // The data is copied into the owner's existing CameraInfo rather than swapping the
            // reference.
            owner.camera.copyFrom(cameraInfo);
            Logger.debug("GetPrivarexServiceInfoTask", "start callback");
            if(owner.callback != null)
                owner.callback.onResult(owner.services, owner.purchases);
            return;
        } else
        {
            Logger.debug("GetPrivarexServiceInfoTask", "start callback");
            if(owner.callback != null)
                owner.callback.onResult(null, null);
            return;
        }
    }
}

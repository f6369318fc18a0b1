/*
 * First step when start is asked to update the camera: it looks the device up by serial number,
 * copies the result into the owner's camera, and only then starts the two list loads.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;

class UpdateCameraInfoTask extends BaseAsyncTask<String, Void, CameraInfo>
{

    final PrivarexServiceInfoTask owner;

    UpdateCameraInfoTask(PrivarexServiceInfoTask serviceInfoTask)
    {
        super();
        owner = serviceInfoTask;
    }

    @Override
    protected CameraInfo doInBackground(String... params)
    {
        return fetchCameraInfo(params);
    }

    @Override
    protected void onPostExecute(CameraInfo cameraInfo)
    {
        onCameraInfoUpdated(cameraInfo);
    }

    protected CameraInfo fetchCameraInfo(String... serialNumbers)
    {
        // Only the first argument, the serial number, is read.
        return CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoBySrcId(serialNumbers[0], true));
    }

    protected void onCameraInfoUpdated(CameraInfo cameraInfo)
    {
        if(cameraInfo != null)
        {
            owner.camera.copyFrom(cameraInfo);
            // Starting the lists after the copy means they use the refreshed service id and did.
            owner.fetchServices();
            return;
        } else
        {
            // Failure ends the whole load here with (null, null), and no list is fetched.
            Logger.debug("GetPrivarexServiceInfoTask", "updateCameraInfo failed, start callback");
            if(owner.callback != null)
                owner.callback.onResult(null, null);
            return;
        }
    }
}

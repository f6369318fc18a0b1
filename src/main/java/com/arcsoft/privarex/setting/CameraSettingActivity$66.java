/*
 * Background task that unregisters the camera and, on success, removes it from the activity.
 * doInBackground runs unregisterDevice, and onPostExecute passes the Boolean result to
 * onUnregisterResult. That method closes the progress view, then either calls deleteCamera or
 * shows a failure toast. The unbindFromCloud flag is fixed at construction and forwarded to
 * PurchaseManager.unregisterDevice.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;

class CameraSettingActivity$66
  extends BaseAsyncTask
{
  final CameraSettingActivity activity;
  final boolean unbindFromCloud;
  
  CameraSettingActivity$66(CameraSettingActivity paramCameraSettingActivity, boolean paramBoolean)
  {
    this.activity = paramCameraSettingActivity;
    this.unbindFromCloud = paramBoolean;
  }
  
  protected Boolean unregisterDevice(Void... paramVarArgs)
  {
    // For the matching region and a visible camera, the AndLink device tied to the serial number
    // is deleted first. Only a result of 0 lets the cloud unregistration run; any other code
    // returns false without it.
    if ((AppConfig.DefaultVideoSize == Region.ChinaMobile) && (this.activity.cameraInfo.isVisible()))
    {
      String andlinkDeviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(this.activity.cameraInfo.getSerialNumber());
      // When no AndLink id is found, control falls through to the plain cloud unregistration at
      // the end.
      if (!TextUtils.isEmpty(andlinkDeviceId))
      {
        int i = AndLinkManager.deleteDeviceInfo(andlinkDeviceId);
        Logger.error("CameraSettingActivity", String.format("delete andlink device, result=[%s]", new Object[] { Integer.valueOf(i) }));
        if (i == 0)
        {
          AndLinkDeviceManager.getInstance().removeHub(andlinkDeviceId);
          return PurchaseManager.unregisterDevice(this.activity.cameraInfo.getDid(), this.activity.cameraInfo.getSerialNumber(), this.unbindFromCloud);
        }
        return Boolean.valueOf(false);
      }
    }
    return PurchaseManager.unregisterDevice(this.activity.cameraInfo.getDid(), this.activity.cameraInfo.getSerialNumber(), this.unbindFromCloud);
  }
  
  protected void onUnregisterResult(Boolean paramBoolean)
  {
    // Progress is dismissed before the result is checked, so the progress view closes on both
    // success and failure.
    this.activity.dismissProgress();
    Logger.info("CameraSetting", "removeCamera--by unregisterDevice result=" + paramBoolean);
    if (paramBoolean.booleanValue())
    {
      this.activity.deleteCamera();
      return;
    }
    this.activity.showToastResource(R.string.msg_18);
  }
  
  @Override
  protected Object doInBackground(Object... paramVarArgs)
  {
    return unregisterDevice();
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    onUnregisterResult((Boolean)paramObject);
  }
}

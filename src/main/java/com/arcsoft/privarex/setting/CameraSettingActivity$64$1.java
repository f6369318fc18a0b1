package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.Ret_ShareDevice;
import com.cmcc.hemuyi.R;

/**
 * Background task that shares the device publicly.
 */
class CameraSettingActivity$64$1
  extends BaseAsyncTask
{
  final CameraSettingActivity$64 clickListener;
  
  CameraSettingActivity$64$1(CameraSettingActivity$64 paramClickListener)
  {
    this.clickListener = paramClickListener;
  }
  
  protected Ret_ShareDevice fetchShareDevice(Void... paramVarArgs)
  {
    // Runs off the main thread; the network call uses the camera's source id.
    return PurchaseManager.sharePublicDevice(this.clickListener.activity.cameraInfo.getSrcId());
  }
  
  protected void handleShareResult(Ret_ShareDevice paramRet_ShareDevice)
  {
    this.clickListener.activity.dismissProgress();
    // A null reply or a nonzero ret counts as failure: the switch is reset quietly and an error
    // toast shown.
    if ((paramRet_ShareDevice == null) || (paramRet_ShareDevice.ret != 0))
    {
      this.clickListener.activity.sharePublicItem.setChecked(false, false);
      this.clickListener.activity.showToastResource(R.string.msg_18);
      return;
    }
    // Only on success is the camera marked publicly shared locally.
    this.clickListener.activity.cameraInfo.setPublicShared(true);
  }
  
  @Override
  protected Object doInBackground(Object... paramVarArgs)
  {
    return fetchShareDevice((Void[])paramVarArgs);
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    handleShareResult((Ret_ShareDevice)paramObject);
  }
}

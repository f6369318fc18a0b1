package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;

/**
 * Cancels public sharing in the background. The call passes 1 as its last argument.
 */
class CameraSettingActivity$21$1 extends BaseAsyncTask<Void, Void, Boolean>
{
  final CameraSettingActivity$21 listener;

  CameraSettingActivity$21$1(CameraSettingActivity$21 listener)
  {
    this.listener = listener;
  }

  @Override
  protected Boolean doInBackground(Void... params)
  {
    return PurchaseManager.cancelShare(this.listener.activity.cameraInfo.getSerialNumber(), this.listener.activity.cameraInfo.getType(), 1);
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    this.listener.activity.dismissProgress();
    // On failure the switch goes back on without firing the listener, and a message is shown.
    if (success)
    {
      this.listener.activity.cameraInfo.setShareAccepted(false);
      return;
    }
    this.listener.activity.sharePublicItem.setChecked(true, false);
    this.listener.activity.showToastResource(R.string.msg_18);
  }
}

/*
 * Handles a tap on the DVR entry in camera settings. It logs an analytics event, then opens one of
 * two screens depending on AppConfig.hemuDvrPurchaseEnabled.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

class CameraSettingActivity$5
  implements View.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$5(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    IPCamApplication.getInstance().trackEvent("1_Settings_EnterDVR");
    Intent localIntent = new Intent(this.activity, DVRPlanActivity.class);
    // When the flag is set, only the source id is passed, and the purchase screen is started
    // without asking for a result.
    if (AppConfig.hemuDvrPurchaseEnabled)
    {
      Intent purchaseIntent = new Intent(this.activity, HemuDVRPlanPurchaseActivity.class);
      purchaseIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
      this.activity.startActivity(purchaseIntent);
      return;
    }
    localIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
    localIntent.putExtra("com.cmcc.hemuyi.did", this.activity.cameraInfo.getDeviceId());
    // Request code 0 sends the plan screen's result back to the activity. This path also passes
    // the device id.
    this.activity.startActivityForResult(localIntent, 0);
  }
}

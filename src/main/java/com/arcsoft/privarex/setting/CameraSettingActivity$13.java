package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.PrefsHelper;

/**
 * Change Wi-Fi row. The order of the checks matters: locked row first, then an online first-party
 * camera, then the add-camera flow, and otherwise a dialog.
 */
class CameraSettingActivity$13
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$13(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    IPCamApplication.getInstance().trackEvent("1_Settings_EnterChangeWiFi");
    if (this.activity.wifiNetworkItem.isSelected())
    {
      this.activity.showOperationFailed();
    }
    else if (P2pManager.isOnline(this.activity.cameraInfo.getSerialNumber()) && !this.activity.cameraInfo.isThirdPartyDevice())
    {
      Intent intent = new Intent(this.activity, ChangeWifiActivity.class);
      intent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
      this.activity.startActivityForResult(intent, 0);
    }
    else if (AppConfig.hemuEnabled && AppConfig.DefaultVideoSize.getType() == 3)
    {
      Intent intent = new Intent();
      // If neither condition holds, or the class lookup fails, the intent has no target class, and
      // startActivityForResult below would then fail to resolve it.
      if (AppConfig.DefaultVideoSize == Operator.ChinaMobile || this.activity.cameraInfo.isThirdPartyDevice())
      {
        try
        {
          intent.setClass(this.activity.getApplicationContext(), Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
        }
        catch (ClassNotFoundException e)
        {
          Logger.error("CameraSettingActivity", "Not found AddCameraActivity class");
        }
      }
      // The stored account credentials and token are handed to the add-camera flow. A missing
      // value becomes an empty string.
      PrefsHelper prefs = PrefsHelper.getInstance(this.activity.getApplicationContext(), "GeneralInfo");
      String userName = prefs.get("com.cmcc.hemuyi.username", "");
      String unifiedId = prefs.get("com.cmcc.hemuyi.unifiedID", "");
      String password = prefs.get("com.cmcc.hemuyi.password", "");
      String cloudToken = prefs.get("com.cmcc.hemuyi.cloudtoken", "");
      intent.putExtra("com.cmcc.hemuyi.username", userName);
      intent.putExtra("com.cmcc.hemuyi.password", password);
      intent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSerialNumber());
      intent.putExtra("com.cmcc.hemuyi.cloudtoken", cloudToken);
      intent.putExtra("com.cmcc.hemuyi.unifiedID", unifiedId);
      // False tells the add-camera flow that this is a reconfiguration of an existing camera.
      intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", false);
      intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", this.activity.cameraInfo.getDeviceCategory());
      this.activity.startActivityForResult(intent, 0);
    }
    else
    {
      this.activity.showChangeWifiDialog();
    }
  }
}

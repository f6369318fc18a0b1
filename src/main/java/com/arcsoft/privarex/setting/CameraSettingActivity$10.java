package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

/**
 * Sound detection switch. Only turning it off asks for confirmation; turning it on sends the
 * request straight away.
 */
class CameraSettingActivity$10
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$10(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    int offValue = 0;
    if (!isChecked)
      IPCamApplication.getInstance().trackEvent("1_Settings_TurnOffMicphone");
    // A selected row means the setting is locked. The revert is posted 50 ms later rather than run
    // here, so the switch is not changed again from inside its own change callback.
    if (this.activity.soundItem.isSelected())
    {
      this.activity.handler.postDelayed(new CameraSettingActivity$10$1(this, isChecked), 50L);
    }
    else if (!isChecked)
    {
      // Turning sound detection off is confirmed by the user first
      if (this.activity.materialDialog != null)
      {
        // Any dialog that is already open is dismissed first, so only one stays open at a time.
        this.activity.materialDialog.dismiss();
        this.activity.materialDialog = null;
      }
      this.activity.materialDialog = new MaterialDialogBuilder(this.activity).title(R.string.info_title).content(R.string.sound_detect_close_tip).positiveText(R.string.btn_continue).negativeText(R.string.btn_cancel).cancelable(false).callback(new CameraSettingActivity$10$2(this, isChecked)).show();
    }
    else
    {
      this.activity.sendRequest(37, isChecked ? 1 : offValue);
    }
  }
}

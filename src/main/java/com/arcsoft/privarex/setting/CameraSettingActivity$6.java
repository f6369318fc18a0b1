package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

/**
 * Opens the alerts or notification screen with the camera's current alert settings.
 */
class CameraSettingActivity$6
  implements View.OnClickListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$6(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // A selected item means the change is not allowed now, so only a failure message is shown.
    if (this.activity.alertsItem.isSelected())
    {
      this.activity.showOperationFailed();
      return;
    }
    // With no profile every flag defaults to false and the interval to 0, so the next screen still
    // opens with all features off.
    boolean motionDetection = this.activity.profile != null ? this.activity.profile.bMotionDetection : false;
    boolean soundDetection = this.activity.profile != null ? this.activity.profile.bSoundDetection : false;
    boolean phoneNotification = this.activity.profile != null ? this.activity.profile.bPhoneNotification : false;
    int notificationInterval = this.activity.profile != null ? this.activity.profile.iNotificationInterval : 0;
    // Support flags also need cSupport; without it each feature is reported unsupported.
    boolean supportNotificationInterval = (this.activity.profile != null) && (this.activity.profile.cSupport != null) ? this.activity.profile.cSupport.notificationInterval : false;
    boolean supportMotionRegions = (this.activity.profile != null) && (this.activity.profile.cSupport != null) ? this.activity.profile.cSupport.m_motionRegions.support : false;
    boolean supportMotionDetection = (this.activity.profile != null) && (this.activity.profile.cSupport != null) ? this.activity.profile.cSupport.motionDetection : false;
    boolean supportSoundDetection = (this.activity.profile != null) && (this.activity.profile.cSupport != null) ? this.activity.profile.cSupport.soundDetection : false;
    ArrayList alertScheduleList = new ArrayList();
    // The no-alert schedule list stays empty when the profile, schedule or value list is missing.
    if ((this.activity.profile != null) && (this.activity.profile.cScheduleNotSendAlerts != null) && (this.activity.profile.cScheduleNotSendAlerts.valueList != null))
    {
      ValueInfo[] arrayOfValueInfo = this.activity.profile.cScheduleNotSendAlerts.valueList;
      int j = arrayOfValueInfo.length;
      int i = 0;
      while (i < j)
      {
        alertScheduleList.add(ScheduleInfo.fromValueInfo(arrayOfValueInfo[i], this.activity.cameraInfo));
        i += 1;
      }
    }
    ArrayList muteScheduleList = new ArrayList();
    // The mute schedule follows the same rule and is built separately, passed under its own key.
    if ((this.activity.profile != null) && (this.activity.profile.cScheduleMute != null) && (this.activity.profile.cScheduleMute.valueList != null))
    {
      ValueInfo[] arrayOfValueInfo = this.activity.profile.cScheduleMute.valueList;
      int j = arrayOfValueInfo.length;
      int i = 0;
      while (i < j)
      {
        muteScheduleList.add(ScheduleInfo.fromValueInfo(arrayOfValueInfo[i], this.activity.cameraInfo));
        i += 1;
      }
    }
    CameraSettingSoundActivity$CameraSoundInfo soundInfo = new CameraSettingSoundActivity$CameraSoundInfo();
    // Sound state is 1 only when iVolumeMute is exactly 1; any other value gives 0, and with no
    // profile the default state is kept.
    if (this.activity.profile != null) {
      soundInfo.setSoundState(this.activity.profile.iVolumeMute == 1 ? 1 : 0);
    }
    // The audio flag reflects background audio support and is false without profile or cSupport.
    soundInfo.setAudioFlag((this.activity.profile != null) && (this.activity.profile.cSupport != null) ? this.activity.profile.cSupport.backgroundAudioStreaming : false);
    Intent localIntent;
    // The config flag picks the screen; both receive the same extras, so keys must stay in step
    // with each screen.
    if (!AppConfig.notificationSettingsEnabled) {
      localIntent = new Intent(this.activity, CameraSettingAlertsActivity.class);
    } else {
      localIntent = new Intent(this.activity, CameraSettingNotificationActivity.class);
    }
    localIntent.putExtra("com.cmcc.hemuyi.src", this.activity.cameraInfo.getSrcId());
    localIntent.putExtra("com.cmcc.hemuyi.AlertsMotionStatus", motionDetection);
    // Email alert status comes from camera info, not the profile, so it is sent even without a
    // profile.
    localIntent.putExtra("com.cmcc.hemuyi.AlertsEmailStatus", this.activity.cameraInfo.isEmailAlertOn());
    localIntent.putExtra("com.cmcc.hemuyi.AlertsSoundStatus", soundDetection);
    localIntent.putExtra("com.cmcc.hemuyi.AlertsPhoneNotification", phoneNotification);
    localIntent.putExtra("com.cmcc.hemuyi.CameraSoundInfo", soundInfo);
    localIntent.putExtra("com.cmcc.hemuyi.ScheduleList", alertScheduleList);
    localIntent.putExtra("com.cmcc.hemuyi.muteScheduleList", muteScheduleList);
    localIntent.putExtra("com.cmcc.hemuyi.MotionRegionList", this.activity.motionRegions);
    localIntent.putExtra("com.cmcc.hemuyi.NotificationInterval", notificationInterval);
    localIntent.putExtra("com.cmcc.hemuyi.SupportNotificationInterval", supportNotificationInterval);
    localIntent.putExtra("com.cmcc.hemuyi.SupportMotionRegions", supportMotionRegions);
    localIntent.putExtra("com.cmcc.hemuyi.SupportMotionDetection", supportMotionDetection);
    localIntent.putExtra("com.cmcc.hemuyi.SupportSoundDetection", supportSoundDetection);
    // The result comes back under request code 0, the same as other settings screens.
    this.activity.startActivityForResult(localIntent, 0);
  }
}

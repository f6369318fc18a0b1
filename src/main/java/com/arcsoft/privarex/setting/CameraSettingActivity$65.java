package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.cloud.SectionDeleteListener;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.cloud.TimelineSectionDeleteTask;
import com.cmcc.hemuyi.R;

/**
 * Listener for deletion of timeline sections.
 */
class CameraSettingActivity$65
  implements SectionDeleteListener
{
  final CameraSettingActivity activity;
  
  CameraSettingActivity$65(CameraSettingActivity paramCameraSettingActivity)
  {
    this.activity = paramCameraSettingActivity;
  }
  
  @Override
  public void onSectionDeleted(TimelineSectionDeleteTask paramTimelineSectionDeleteTask, boolean paramBoolean, int paramInt)
  {
    // Progress is hidden whatever the outcome.
    this.activity.dismissProgress();
    if (paramBoolean)
    {
      // On success cached timeline data is reset so stale sections are not shown; failure shows a
      // toast.
      TimelineDataManager.getInstance().reset();
      return;
    }
    this.activity.showToastResource(R.string.msg_18);
  }
}

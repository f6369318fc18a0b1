package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.esd.ValueInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

class CameraSettingActivity$43
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // The title comes from the switch's current checked state.
        activity.cameraSwitch.setTitleText(activity.getString(activity.cameraSwitch.isSwitchChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        // Blocked changes are reverted after 50 ms so the revert falls outside the current
        // dispatch.
        if (activity.cameraSwitch.isSelected())
        {
            activity.handler.postDelayed(new CameraSettingActivity$43$1(this, isChecked), 50L);
            return;
        }
        ArrayList<ScheduleInfo> list = new ArrayList<>();
        boolean hasSchedule = false;
        // Reads profile without a null check, so it expects a loaded profile. A null valueList
        // means no schedules.
        ValueInfo[] valueList = activity.profile.cScheduleTurnOff.valueList;
        if (valueList != null)
        {
            for (int l = 0; l < valueList.length; l++)
            {
                ScheduleInfo scheduleinfo = ScheduleInfo.fromValueInfo(valueList[l], activity.cameraInfo);
                // Any enabled entry, or the camera's own schedule flag, is enough to trigger the
                // warning. The list is built but not used further here.
                if (scheduleinfo.isStatus() || activity.cameraInfo.hasScheduleEnabled())
                {
                    hasSchedule = true;
                }
                list.add(scheduleinfo);
            }
        }
        // A turn-off schedule applies: ask before switching the camera by hand
        if (hasSchedule)
        {
            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity).create();
            dialog.setTitle(activity.getString(R.string.heads_up));
            dialog.setMessage(activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
            // Button -1 is the positive button and sends the request; -2 is the negative button
            // and reverts.
            dialog.setButton(-1, activity.getString(R.string.setting_face_got_it), new CameraSettingActivity$43$2(this, isChecked));
            dialog.setButton(-2, activity.getString(R.string.cancel), new CameraSettingActivity$43$3(this, isChecked));
            dialog.show();
            return;
        }
        StatisticUtils.recordStep(EventType.CameraTurnOnOff, ConnectionStep.Step1);
        activity.showProgress();
        if (AppConfig.useHttpApi)
        {
            // 1815 takes 1 for on and 4 for off.
            PurchaseManager.setCameraSetting(activity.cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(isChecked ? 1 : 4), activity.purchaseCallback);
            return;
        } else
        {
            XmppHelper.sendRequest(activity.cameraInfo.getSrcId(), new XmppRequest(1815, -1, Integer.valueOf(isChecked ? 1 : 4)), activity.xmppCallback);
            return;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$43(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}

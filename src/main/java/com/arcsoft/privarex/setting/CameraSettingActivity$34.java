/*
 * Listener for the camera on/off switch. It resets the switch title and logs the on or off event.
 * It then either undoes the toggle, when the switch is selected, or shows progress and sends the
 * new state to the camera. The request goes over the HTTP API or over XMPP depending on
 * AppConfig.useHttpApi, and the reply goes to the activity's purchaseCallback or xmppCallback.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

class CameraSettingActivity$34
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        activity.cameraSwitch.setTitleText(activity.getString(R.string.setting_block_camera_xunpuyi));
        if (isChecked)
        {
            IPCamApplication.getInstance().logEvent("1_Settings_TurnOn");
        } else
        {
            IPCamApplication.getInstance().logEvent("1_Settings_TurnOff");
        }
        // A selected switch means the change is refused. The undo is posted 50 ms later through
        // the activity's handler instead of being run inside this callback.
        if (activity.cameraSwitch.isSelected())
        {
            activity.handler.postDelayed(new CameraSettingActivity$34$1(this, isChecked), 50L);
            return;
        }
        StatisticUtils.recordStep(EventType.CameraTurnOnOff, ConnectionStep.Step1);
        activity.showProgress();
        if (AppConfig.useHttpApi)
        {
            // Both paths send id 1815 with -1 and a value of 1 for on or 4 for off; for example,
            // turning the switch off sends 4.
            PurchaseManager.setCameraSetting(activity.cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(isChecked ? 1 : 4), activity.purchaseCallback);
            return;
        } else
        {
            XmppHelper.sendRequest(activity.cameraInfo.getSrcId(), new XmppRequest(1815, -1, Integer.valueOf(isChecked ? 1 : 4)), activity.xmppCallback);
            return;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$34(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}

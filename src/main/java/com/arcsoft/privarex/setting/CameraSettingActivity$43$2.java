package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;

class CameraSettingActivity$43$2
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // Runs after the user accepts the schedule warning. It sends the same 1815 request as the
        // direct path: 1 for on, 4 for off.
        StatisticUtils.recordStep(EventType.CameraTurnOnOff, ConnectionStep.Step1);
        outer.activity.showProgress();
        if (AppConfig.useHttpApi)
        {
            PurchaseManager.setCameraSetting(outer.activity.cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(isOn ? 1 : 4), outer.activity.purchaseCallback);
            return;
        } else
        {
            XmppHelper.sendRequest(outer.activity.cameraInfo.getSrcId(), new XmppRequest(1815, -1, Integer.valueOf(isOn ? 1 : 4)), outer.activity.xmppCallback);
            return;
        }
    }

    final CameraSettingActivity$43 outer;
    final boolean isOn;

    CameraSettingActivity$43$2(CameraSettingActivity$43 outerListener, boolean checked)
    {
        outer = outerListener;
        isOn = checked;
    }
}

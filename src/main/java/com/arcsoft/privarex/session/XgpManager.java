/*
 * Sets up push handling and decides, for each received push, whether to broadcast it, show it as a
 * notification or drop it. init enables debug output and, for one region, sets access information.
 * It then registers a callback that reads the stored login values and the push fields and applies
 * a chain of checks before handing the message on.
 */
package com.arcsoft.privarex.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.push.PushCallback;
import com.arcsoft.privarex.push.PushHelper;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.utils.PrefsHelper;

import java.util.Map;

public class XgpManager extends PushHelper {

    /**
     * True when the stored push token is neither null nor empty.
     */
    public static boolean hasRegistrationId(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void init(final Context context) {
        setDebugEnabled(context, true);

        if (AppConfig.region == Region.ChinaMobile) {
            setAccessInfo(context, 0L, "YOUR_ACCESS_KEY");
            Log.i("XGPManager", "setAccessIDAndKey by PartnerCarrier");
        }

        setupNotifications(context, new PushCallback() {
            @Override
            public void onNotification(Map<String, String> msg) {
                // 处理信鸽推送消息
                Log.i("XGPManager", "处理信鸽通知：" + msg);

                PrefsHelper prefs = PrefsHelper.open(context, "GeneralInfo");
                String localUnifiedID = prefs.get("com.cmcc.hemuyi.unifiedID", null);
                String localCloudToken = prefs.get("com.cmcc.hemuyi.cloudtoken", null);
                String loginType = prefs.get("com.cmcc.hemuyi.LoginWith", null);
                // A null or empty cloud token is logged as it is, and any other value only as ***,
                // so the token itself never reaches this log.
                String maskedCloudToken = TextUtils.isEmpty(localCloudToken) ? localCloudToken : "***";
                Log.i("XGPManager", String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", maskedCloudToken, localUnifiedID, loginType));

                String message = msg.get("com.arcsoft.privarex.xgpushsdk.msg");
                String title = msg.get("com.arcsoft.privarex.xgpushsdk.title");
                String deviceID = msg.get("com.arcsoft.privarex.xgpushsdk.deviceid");
                String date = msg.get("com.arcsoft.privarex.xgpushsdk.date");
                String unifiedID = msg.get("com.arcsoft.privarex.xgpushsdk.unifiedid");
                long time;
                // A missing date becomes -1. A non-numeric date makes Long.valueOf throw
                // NumberFormatException before any of the checks below run.
                if (TextUtils.isEmpty(date)) {
                    time = -1L;
                } else {
                    time = Long.valueOf(date);
                }
                Log.i("XGPManager", String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], date=[%s], unifiedId=[%s]",
                        title, message, deviceID, date, unifiedID));

                // A push is dropped when it has no message, when no cloud token is stored locally,
                // or when its unified id is missing or differs from the stored one; the comparison
                // is case-sensitive.
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                if (TextUtils.isEmpty(localCloudToken)) {
                    return;
                }

                if (TextUtils.isEmpty(unifiedID) || TextUtils.isEmpty(localUnifiedID) || !unifiedID.equals(localUnifiedID)) {
                    return;
                }

                Log.i("XGPManager", "Push is ready to show or broadcast : " + msg);

                // When broadcasting is enabled, it replaces the notification entirely. Otherwise a
                // notification is posted only if notifications are enabled and either the app is
                // in the background or a current device exists and differs from the push's device,
                // ignoring case. For example, in the foreground with current device A1, a push for
                // a1 is ignored, as is any push while no device is current.
                if (AppConfig.broadcastPush) {
                    NotificationUtils.sendReceivedBroadcast(context, title, message, deviceID, time);
                } else if (AppConfig.notificationEnabled && (AppConfig.inBackground || (!AppConfig.inBackground && AppConfig.currentDeviceId != null && !AppConfig.currentDeviceId.equalsIgnoreCase(deviceID)))) {
                    Log.i("XGPManager", "generate notification");
                    NotificationUtils.postNotification(context, title, message, deviceID, time);
                } else {
                    Log.e("XGPManager", String.format("Notification ignored: %s, %s", AppConfig.inBackground, AppConfig.notificationEnabled));
                }
            }
        });
    }
}

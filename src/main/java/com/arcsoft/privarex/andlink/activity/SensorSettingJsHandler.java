/*
 * Turns bridge messages from the sensor settings page into app actions: deleting the device,
 * renaming it, or opening the upgrade or hub warning sound screens. Each message is JSON with an
 * "action" key compared case-sensitively; changes are announced through the default EventBus as
 * StatusResult objects, and a rename also writes into AndLinkDeviceManager's valid-device list at
 * the activity's sensorPosition.
 */
package com.arcsoft.privarex.andlink.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.event.StatusResult;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class SensorSettingJsHandler extends DefaultHandler {

    final AndLinkSensorSettingActivity activity;

    SensorSettingJsHandler(AndLinkSensorSettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {

        // The base handler runs first; empty data is skipped and malformed JSON is only printed.
        super.handler(data, function);
        Logger.debug("SensorSetting", "data = " + data);
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                String action = json.optString("action");
                if (action.equals("deleteDevice")) {
                    // The delete event carries the activity's device id; then the main drawer
                    // screen opens and this screen finishes.
                    EventBus.getDefault().post(new StatusResult(
                            9, activity.deviceId));
                    Intent intent = new Intent(activity, DrawerMainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (action.equals("updateDevice")) {
                    String deviceName = json.optString("deviceName");

                    // A position of -1 means the device has no slot in the valid-device list, so
                    // only StatusResult(12) is posted; otherwise the entry at that index is
                    // renamed, written back, and StatusResult(4) carries the new name. A missing
                    // deviceName key renames to an empty string.
                    if (activity.sensorPosition != -1) {
                        AndLinkDeviceInfo updateDeviceInfo = AndLinkDeviceManager.getValidDevices().get(activity.sensorPosition);
                        updateDeviceInfo.setDeviceName(deviceName);
                        AndLinkDeviceManager.getValidDevices().set(activity.sensorPosition, updateDeviceInfo);
                        EventBus.getDefault().post(new StatusResult(4, deviceName));
                    } else {
                        EventBus.getDefault().post(new StatusResult(12));
                    }
                } else if (action.equals("deviceUpgradePage")) {
                    String deviceId = json.optString("deviceId");
                    String isUpgrade = json.optString("isUpgrade");
                    Intent intent = new Intent(activity, AndLinkDeviceUpgradeActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
                    // The upgrade flag is added only when the page sent a non-empty value, so the
                    // upgrade screen then gets no extra at all rather than an empty string.
                    if (isUpgrade != null && !isUpgrade.isEmpty()) {
                        intent.putExtra("com.cmcc.hemuyi.deviceUpgrade", isUpgrade);
                    }
                    activity.startActivity(intent);
                } else if (action.equals("hubWarnSoundPage")) {
                    // Missing keys are passed on as empty strings.
                    String deviceId = json.optString("deviceId");
                    String from = json.optString("from");
                    String sound = json.optString("sound");
                    Intent intent = new Intent(activity, AndLinkSettingHubWarnSoundActivity.class);
                    intent.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
                    intent.putExtra("com.cmcc.hemuyi.sound", sound);
                    intent.putExtra("com.cmcc.hemuyi.from", from);
                    activity.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

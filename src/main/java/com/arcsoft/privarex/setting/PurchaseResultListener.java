/*
 * Receives replies to settings sent through the purchase-API path of sendSetting. While the view
 * exists, it dismisses progress and, on success, applies the pending value for the reply's value
 * id to the camera model, row subtitle and, by broadcast, to other receivers. A failure shows a
 * toast. After the view is gone, it defers to handleResult, but only when no progress dialog was
 * in use.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.cmcc.hemuyi.R;

class PurchaseResultListener implements SettingCallback {
    final CameraDetailsFragment owner;
    
    PurchaseResultListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }
    
    @SuppressWarnings("nls")
	@Override
    public void onResult(String cameraId, int clazz, int valueId, Object value, int result) {
        // With ShowSettingProgress on, a reply that arrives after the view is destroyed is dropped
        // entirely.
        if (owner.isViewDestroyed()) {
            if (!AppConfig.ShowSettingProgress) {
                owner.handleResult(cameraId, clazz, valueId, value, result);
            }
        } else if (owner.camera.getSerialNumber().equalsIgnoreCase(cameraId)
                && clazz == 0x701) {
            owner.dismissProgress();
            // Result 0 means success. Any other code shows the failure toast and leaves the
            // pending values unapplied.
            if (result == 0) {
                // On name success, the model takes the pending name, the row re-reads getAddress,
                // and a broadcast carries the serial and that value.
                if (valueId == 0x01) {// 设置名字
                    owner.camera.setDisplayName(owner.newDeviceName);
                    owner.deviceNameItem.setSubtitleText(owner.camera.getAddress());
                    Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                    intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.devicename", owner.camera.getAddress());
                    owner.getActivity().sendBroadcast(intent);

                } else if (valueId == 0x12) {// 设置时区
                    // On time-zone success, the snapshot and subtitle take newTimezone, and a
                    // broadcast then carries the serial and the zone.
                    owner.details.setTimeZone(owner.newTimezone);
                    owner.timezoneItem.setSubtitleText(TimeZoneUtils2.getZoneName(owner.getActivity(),
                            owner.newTimezone));
                    Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
                    intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.timezone", owner.newTimezone);
                    owner.getActivity().sendBroadcast(intent);

                } else if (valueId == 0x24) {// 设置防闪烁

                    // On anti-flicker success, 60 or 50 picks its label (for example,
                    // newAntiFlicker 50 shows the 50 Hz string) and the snapshot stores the value;
                    // no broadcast follows.
                    String subTitle = "";
                    if (owner.newAntiFlicker == 60) {
                        subTitle = owner.getString(R.string.setting_anti_flicker_60hz);
                    } else if (owner.newAntiFlicker == 50) {
                        subTitle = owner.getString(R.string.setting_anti_flicker_50hz);
                    }
                    owner.details.setAntiFlicker(owner.newAntiFlicker);
                    owner.antiFlickerItem.setSubtitleText(subTitle);
                }
            } else {
                DeviceUtils.showToast(owner.getActivity(), R.string.setting_failed);
            }
        }

    }

}

/*
 * Receives replies to settings sent over XMPP by sendSetting and updates the live view like
 * PurchaseResultListener does. On success, it applies the pending name, time zone or anti-flicker
 * value to the model, the row and, by broadcast, other receivers; on failure, it shows a toast.
 * The reply's class is read from getTop, its result from getLeft and its value id from getRight.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.cmcc.hemuyi.R;

class XmppResultListener implements ResponseListener {
    final CameraDetailsFragment owner;
    
    XmppResultListener(CameraDetailsFragment owner) {
        this.owner = owner;
    }
    
    @SuppressWarnings("nls")
    @Override
    public void onResponse(String src, ScheduleFields type, RegionBounds regionBounds) {
        // 1793 equals 0x701, the class sendSetting puts in its XmppRequest. Replies for other
        // cameras or classes are ignored, and the progress dialog is left as it is.
        if(owner.camera.getSerialNumber().equalsIgnoreCase(src)
                && regionBounds.getTop() == 1793){
            owner.dismissProgress();
            // 0 in getLeft means success; any other value shows the failure toast and leaves the
            // pending values unapplied.
            if(regionBounds.getLeft() == 0){
                // 0x01 is the name value id: the model takes newDeviceName, the row re-reads
                // getAddress, and a broadcast carries the serial and that value.
                if (regionBounds.getRight() == 0x01) {// 设置名字
                    owner.camera.setDisplayName(owner.newDeviceName);
                    owner.deviceNameItem.setSubtitleText(owner.camera.getAddress());
                    Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                    intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.devicename", owner.camera.getAddress());
                    owner.getActivity().sendBroadcast(intent);

                } else if (regionBounds.getRight() == 0x12) {// 设置时区
                    // 0x12 is the time-zone value id: the snapshot and subtitle take newTimezone,
                    // which is then broadcast with the serial.
                    owner.details.setTimeZone(owner.newTimezone);
                    owner.timezoneItem.setSubtitleText(TimeZoneUtils2.getZoneName(owner.getActivity(),
                            owner.newTimezone));
                    Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
                    intent.putExtra("com.cmcc.hemuyi.src", owner.camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.timezone", owner.newTimezone);
                    owner.getActivity().sendBroadcast(intent);

                } else if (regionBounds.getRight() == 0x24) {// 设置防闪烁

                    // 0x24 is the anti-flicker value id that showRestartDialog and
                    // RestartConfirmListener send. A value of 60 gives the 60 Hz label, any value
                    // other than 60 or 50 gives a blank subtitle, and the snapshot stores the new
                    // value.
                    String subTitle = "";
                    if (owner.newAntiFlicker == 60) {
                        subTitle = owner.getString(R.string.setting_anti_flicker_60hz);
                    } else if (owner.newAntiFlicker == 50) {
                        subTitle = owner.getString(R.string.setting_anti_flicker_50hz);
                    }
                    owner.details.setAntiFlicker(owner.newAntiFlicker);
                    owner.antiFlickerItem.setSubtitleText(subTitle);
                }
            }else{
                DeviceUtils.showToast(owner.getActivity(), R.string.setting_failed);
            }
        }
    }
}

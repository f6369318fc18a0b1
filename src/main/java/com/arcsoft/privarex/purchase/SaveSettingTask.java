/*
 * Carries one device setting change and runs it asynchronously. start() runs applySetting, which
 * turns the request, subrequest and data into one settingCode and fills the matching field of a
 * fresh Profile. The background step then sends that profile and code through
 * PurchaseManager.saveSetting, or reboots the device for request 1829. On completion it reports to
 * the SettingCallback, then to the TaskListener set by the manager, and finally sends a broadcast.
 * Two tasks count as the same work when their request and subrequest pairs are equal.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.SETTING_MotionRegions;
import com.arcsoft.esd.Schedules;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;
import java.util.List;

public class SaveSettingTask {
    final String srcId;
    int request;
    int subrequest;
    Object data;
    /**
     * Optional. postSetting checks it for null before calling it.
     */
    final SettingCallback callback;
    /**
     * Set by the manager before start, so it can chain the next queued task for the same pair.
     */
    TaskListener listener = null;
    /**
     * Only the fields set by applySetting carry a value. settingCode tells saveSetting which field
     * to read.
     */
    final Profile profile = new Profile();
    /**
     * Stays 0 when applySetting leaves it unset, for example for ignored subrequests or requests
     * with no mapping.
     */
    int settingCode;

    public SaveSettingTask(String srcId, int request, int subrequest,
            Object data, SettingCallback callback) {
        this.srcId = srcId;
        this.request = request;
        this.subrequest = subrequest;
        this.data = data;
        this.callback = callback;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores srcId and data, so tasks for different devices with the same pair also match.
     */
    public boolean matches(int request, int subrequest) {
        return this.request == request && this.subrequest == subrequest;
    }

    public boolean matchesTask(SaveSettingTask other) {
        return this.request == other.request
                && this.subrequest == other.subrequest;
    }

    /**
     * Each call builds and executes a new async task. The profile and settingCode fields are
     * shared, so calling start twice would refill and resend the same instance.
     */
    public BaseAsyncTask<?, ?, ?> start() {
        BaseAsyncTask<Void, Void, Integer> task = new BaseAsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return runSetting(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                postSetting(result);
            }

            @Override
            protected void onPreExecute() {
                Logger.debug("SaveSettingTask", String.format( "On pre setting, srcId=[%s], request=[%s], subrequest=[%s], data=[%s]",
                        srcId, request, subrequest, data));
            }

            // applySetting must run before saveSetting, because it fills profile and settingCode.
            // For request 1829 it only logs that it has no mapping.
            protected Integer runSetting(Void... params) {
                applySetting(request, subrequest, data);

                int result;
                switch (request) {
                case 1829:
                    result = PurchaseManager.rebootDevice(srcId);
                    Logger.debug("SaveSettingTask", String.format( "Do setting in background end, srcId=[%s], request=[%s], subrequest=[%s], result=[%s]",
                                    srcId, request, subrequest, result));
                    break;
                default:
                    Logger.debug("SaveSettingTask", String.format( "Do setting in background start, srcId=[%s], request=[%s], subrequest=[%s]",
                                    srcId, request, subrequest));

                    // The code array always holds one element. For example, subrequest 2 under
                    // request 1793 sends code 7 with profile.bMotionDetection set.
                    result = PurchaseManager.saveSetting(srcId, profile,new int[] { settingCode });
                    Logger.debug("SaveSettingTask", String.format( "Do setting in background end, srcId=[%s], request=[%s], subrequest=[%s], result=[%s]",
                                    srcId, request, subrequest, result));
                    break;
                }

                return result;
            }

            // The callback sees the result before the listener. That way the caller is notified
            // before the manager starts any waiting task for the same pair.
            protected void postSetting(Integer result) {
                Logger.debug("SaveSettingTask", String.format( "On post setting, srcId=[%s], request=[%s], subrequest=[%s]",
                                srcId, request, subrequest));
                if (callback != null) {
                    callback.onResult(srcId, request, subrequest, data, result);
                }

                if (listener != null) {
                    listener.onTaskFinished(SaveSettingTask.this, request,
                            subrequest);
                }
                notifySettingCompleted(request, subrequest, result);
            }
        };
        return (BaseAsyncTask<?, ?, ?>) task.execute();
    }

    /**
     * The broadcast carries only the result extra. The request and subrequest parameters are not
     * added to the intent.
     */
    private void notifySettingCompleted(int request, int subrequest, int result) {
        Context context = IPCamApplication.getAppContext();

        Intent intent = new Intent("com.cmcc.hemuyi.SaveSettingCompleted");
        intent.putExtra("com.cmcc.hemuyi.OperationResult", result);
        context.sendBroadcast(intent);
    }

    /**
     * Each branch casts data to the type that setting expects, such as Boolean, Integer, a list or
     * int[]. Data of another type throws ClassCastException, and a null data value on an unboxing
     * cast throws NullPointerException.
     */
    private void applySetting(int request, int subrequest, Object data) {
        switch (request) {
        case 1793:

            switch (subrequest) {

            // This negative subrequest maps to setting code 45, the phone notification flag.
            case -4095:
                settingCode  = 45;
                profile.bPhoneNotification = (Boolean) data;
                break;

            case 1:
                settingCode  = 1;
                profile.sTitle = String.valueOf(data);
                break;

            case 2:
                settingCode  = 7;
                profile.bMotionDetection = (Boolean) data;
                break;

            case 3:
                settingCode  = 11;
                profile.sRecordTo = String.valueOf(data);
                break;

            // These subrequests are accepted but change nothing, so settingCode stays at its prior
            // value.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 20:
            case 22:
            case 24:
            case 25:
            case 27:
            case 31:
            case 32:
            case 33:
            case 34:
                // Ignore.
                break;

            case 15:
                // Values from 1 to 9 are treated as a level and sent with code 48. Any other value
                // is sent as a raw sensitivity with code 8. For example, 5 sets iMotionSensLevel
                // with code 48, while 0 or 50 sets iMotionSensitivity with code 8.
                int sensitivity = (Integer) data;
                if (sensitivity > 0 && sensitivity < 10) {
                    settingCode  = 48;
                    profile.iMotionSensLevel = sensitivity;
                } else {
                    settingCode  = 8;
                    profile.iMotionSensitivity = sensitivity;
                }

                break;

            // The setting code alone carries the meaning for this subrequest.
            case 17:
                // Only the setting code is sent, no profile value.
                settingCode  = 20;
                break;

            case 18:
                settingCode  = 19;
                profile.sTimeZone = String.valueOf(data);
                break;

            case 19:
                settingCode = 16;
                profile.bStatusLight = (Boolean) data;
                break;

            case 21:
                settingCode  = 14;
                profile.iNightVision = (Integer) data;
                break;

            case 23:
                settingCode  = 28;
                profile.iCameraImageRotate = (Integer) data;
                break;

            // Converts each ScheduleInfo to a ValueInfo, keeping list order. A null list leaves
            // cScheduleTurnOff unset, but code 4 is still sent.
            case 26:
                settingCode  = 4;

                @SuppressWarnings("unchecked")
                final ArrayList<ScheduleInfo> scheduleTurnOff = (ArrayList<ScheduleInfo>) data;

                if (scheduleTurnOff != null) {
                    Schedules schedules = new Schedules();
                    schedules.valueList = new ValueInfo[scheduleTurnOff.size()];

                    for (int i = 0; i < scheduleTurnOff.size(); i++) {
                        schedules.valueList[i] = scheduleTurnOff.get(i)
                                .toValueInfo();
                    }

                    profile.cScheduleTurnOff = schedules;
                }

                break;

            case 28:
                settingCode  = 9;
                profile.bSoundDetection = (Boolean) data;
                break;

            case 29:
                int soundSensitivity = (Integer) data;
                // Uses the same 1 to 9 split as motion sensitivity. Levels go out with code 49,
                // and other values as iSoundSensitivity with code 10.
                if (soundSensitivity > 0 && soundSensitivity < 10) {
                    settingCode  = 49;
                    profile.iSoundSensLevel = soundSensitivity;
                } else {
                    settingCode  = 10;
                    profile.iSoundSensitivity = soundSensitivity;
                }

                break;

            case 30:
            	settingCode = 17;
            	profile.iHDVideo =(Integer)data;
            	break;

            // Same list conversion as the turn-off schedule, but into cScheduleNotSendAlerts with
            // code 65.
            case 35:
                settingCode  = 65;

                @SuppressWarnings("unchecked")
                final ArrayList<ScheduleInfo> scheduleNotSendAlerts = (ArrayList<ScheduleInfo>) data;

                if (scheduleNotSendAlerts != null) {
                    Schedules schedules = new Schedules();
                    schedules.valueList = new ValueInfo[scheduleNotSendAlerts
                            .size()];

                    for (int i = 0; i < scheduleNotSendAlerts.size(); i++) {
                        ValueInfo valueInfo = scheduleNotSendAlerts.get(i)
                                .toValueInfo();
                        schedules.valueList[i] = valueInfo;
                    }

                    profile.cScheduleNotSendAlerts = schedules;
                }

                break;

            case 36:
                settingCode  = 27;
                profile.iAntiFlicker = (Integer) data;
                break;

            case 37:
                settingCode  = 25;
                profile.iVolumeMute = (Integer) data;
                break;

            // Mute schedule, converted the same way into cScheduleMute. A null list still sends
            // code 32.
            case 55:
                settingCode  = 32;

                @SuppressWarnings("unchecked")
                final ArrayList<ScheduleInfo> scheduleMute = (ArrayList<ScheduleInfo>) data;

                if (scheduleMute != null) {
                    Schedules schedules = new Schedules();
                    schedules.valueList = new ValueInfo[scheduleMute.size()];

                    for (int i = 0; i < scheduleMute.size(); i++) {
                        schedules.valueList[i] = scheduleMute.get(i)
                                .toValueInfo();
                    }

                    profile.cScheduleMute = schedules;
                }

                break;

            case 56:
                settingCode  = 33;

                @SuppressWarnings("unchecked")
                final List<MotionRegionInfo> regionInfoList = (List<MotionRegionInfo>) data;

                if (regionInfoList != null) {
                    // num always equals the array length, and each region is converted in list
                    // order.
                    profile.cMotionRegions = new SETTING_MotionRegions();
                    profile.cMotionRegions.num = regionInfoList.size();
                    profile.cMotionRegions.list = new SETTING_MotionRegionInfo[regionInfoList
                            .size()];

                    for (int i = 0; i < regionInfoList.size(); i++) {
                        profile.cMotionRegions.list[i] = regionInfoList.get(i)
                                .toSettingInfo();
                    }
                }

                break;

            case 57:
                settingCode  = 31;
                profile.sVideoQuality = String.valueOf(data);
                break;

            case 64:
                settingCode = 34;
                profile.iCloudRecord = (Integer) data;
                break;

            // Cloud-record schedule, converted into cScheduleCloudRecord with code 35. A null list
            // leaves that field unset.
            case 65:
                settingCode  = 35;

                @SuppressWarnings("unchecked")
                final ArrayList<ScheduleInfo> scheduleCloudRecord = (ArrayList<ScheduleInfo>) data;

                if (scheduleCloudRecord != null) {
                    Schedules schedules = new Schedules();
                    schedules.valueList = new ValueInfo[scheduleCloudRecord
                            .size()];

                    for (int i = 0; i < scheduleCloudRecord.size(); i++) {
                        schedules.valueList[i] = scheduleCloudRecord.get(i)
                                .toValueInfo();
                    }

                    profile.cScheduleCloudRecord = schedules;
                }

                break;

            case 66:
                settingCode  = 29;

                profile.bFaceDetection = (Boolean) data;
                break;

            case 67:
                settingCode  = 36;
                profile.iNotificationInterval = (Integer) data;
                break;

            case 73:
                settingCode = 43;
                // A one-element array sets only the level. Any longer array sets open from index 0
                // and close from index 1. An empty array throws on index 0.
                int[] nightVisionSensitivity = (int[]) data;
                if (nightVisionSensitivity.length == 1) {
                    profile.iNightVisionSensitivity_Level = nightVisionSensitivity[0];
                    Logger.debug("SaveSettingTask", String.format(
                                    "Night vision sensitivity: level=[%s]",
                                    profile.iNightVisionSensitivity_Level));
                } else {
                    profile.iNightVisionSensitivity_Open = nightVisionSensitivity[0];
                    profile.iNightVisionSensitivity_Close = nightVisionSensitivity[1];
                    Logger.debug("SaveSettingTask", String.format(
                                    "Night vision sensitivity: open=[%s], close=[%s]",
                                    profile.iNightVisionSensitivity_Open,
                                    profile.iNightVisionSensitivity_Close));
                }
                break;

            // These two large subrequest values are handled like the small ones: each sets one
            // profile field with its own code.
            case 16711681:
                settingCode  = 56;
                profile.sImageTimingLevel = String.valueOf(data);
                break;

            case 16711682:
                settingCode  = 54;
                profile.bImage = (Boolean) data;
                break;

            // An unlisted subrequest of 1793 throws while applySetting runs inside runSetting.
            default:
                throw new IllegalArgumentException(String.format(
                        "Can not convert subrequest=[%s]", subrequest));
            }
            break;
        // The subrequest is ignored for this request, and data must be an Integer status.
        case 1815:
            settingCode = 3;
            profile.iStatus = (Integer) data;
            break;
        // Reuses two of the 1793 mappings under different subrequest numbers: 1 sets the time zone
        // (code 19) and 2 sets the title (code 1). Other subrequests are ignored.
        case 1824:
            switch (subrequest) {
            case 1:
                settingCode = 19;
                profile.sTimeZone = String.valueOf(data);
                break;
            case 2:
                settingCode = 1;
                profile.sTitle = String.valueOf(data);
                break;
            default:
                // Ignore.
                break;
            }

            break;
        // Any other request leaves the profile and settingCode unset, and the background step
        // still runs.
        default:
            // Ignore.
            Logger.debug("SaveSettingTask", String.format(
                            "Have not parse params for request: %s", request));
            break;
        }
    }
}

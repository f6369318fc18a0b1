/*
 * Keeps message read state in one private shared-preferences file. Each writer batches its puts in
 * one editor and commits synchronously, so the values are stored when the method returns. The
 * count-based variant derives each status from its count, keeping the status and _NUM keys
 * consistent; the other variants write statuses alone.
 */
package com.cmcc.hemuyi.iot.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;

/**
 * Read state of the message kinds (device, scene, automation, system): a status under the kind's
 * key (MSG_DEV ..., 1 read, 0 unread) and the unread count under the key with "_NUM"; also the
 * camera messages' unread count and the times of the last queries.
 */
public class MessagePrefference {

    public static final String FILE_NAME = "iot_message";
    private static final String[] STATUS_KEYS = {"MSG_DEV", "MSG_SCENE", "MSG_AUTOMATION", "MSG_SYSTEM"};

    public static SharedPreferences getPreferences() {
        return IPCamApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Marks one kind read: numKey is its count key, such as "MSG_DEV_NUM". */
    public static void setRead(String numKey) {
        // The count is cleared for any key, but a status is written only for keys ending in _NUM.
        // For example, MSG_DEV_NUM loses its last four characters and sets MSG_DEV to 1.
        SharedPreferences.Editor editor = getPreferences().edit().putInt(numKey, 0);
        if (numKey.endsWith("_NUM")) {
            editor.putInt(numKey.substring(0, numKey.length() - 4), 1);
        }
        editor.commit();
    }

    /** Statuses of the device, scene, automation and system messages, 1 read and 0 unread. */
    public static void initMsgStatus(int devStatus, int sceneStatus, int automationStatus, int systemStatus) {
        int[] values = {devStatus, sceneStatus, automationStatus, systemStatus};
        SharedPreferences.Editor editor = getPreferences().edit();
        // values must follow the order of STATUS_KEYS, so the parameter order has to match it.
        for (int i = 0; i < STATUS_KEYS.length; i++) {
            editor.putInt(STATUS_KEYS[i], values[i]);
        }
        editor.commit();
    }

    public static void initMsgStatus(QueryUnReadMessageRsp rsp) {
        // That answer carries no system status, so the stored one is kept, or 1 (read) when none
        // is stored yet.
        initMsgStatus(rsp.deviceMsgStatu, rsp.sceneMsgStatu, rsp.automateMsgStatu, getPreferences().getInt("MSG_SYSTEM", 1));
    }

    public static void initMsgStatus(QueryUnReadMessageNumberRsp rsp) {
        int[] counts = {rsp.deviceMsgNum, rsp.sceneMsgNum, rsp.automateMsgNum, rsp.systemMsgNum};
        SharedPreferences.Editor editor = getPreferences().edit();
        for (int i = 0; i < STATUS_KEYS.length; i++) {
            editor.putInt(STATUS_KEYS[i] + "_NUM", counts[i]);
            // A positive count marks the kind unread (0), and zero or less marks it read (1). For
            // example, deviceMsgNum 3 writes MSG_DEV_NUM 3 and MSG_DEV 0.
            editor.putInt(STATUS_KEYS[i], counts[i] > 0 ? 0 : 1);
        }
        editor.commit();
    }

    public static boolean hasDevMsgUnread() {
        // A missing key counts as read.
        return getPreferences().getInt("MSG_DEV", 1) == 0;
    }

    public static void setCameraNum(int number) {
        getPreferences().edit().putInt("MSG_CAMERA_NUM", number).commit();
    }

    public static long getLong(String key, int def) {
        // The int default is widened to long.
        return getPreferences().getLong(key, def);
    }

    public static void setLong(String key, Long value) {
        // value is unboxed, so a null Long throws NullPointerException.
        getPreferences().edit().putLong(key, value).commit();
    }
}

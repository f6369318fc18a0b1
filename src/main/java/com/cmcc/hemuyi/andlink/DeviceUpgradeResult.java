/*
 * Holds the upgradeProcess and upgradeResult strings of a device firmware upgrade, read from the
 * JSON sData that AndLinkManager.queryDeviceUpgrade passes in. The constants are the string codes
 * callers compare against these fields.
 */
package com.cmcc.hemuyi.andlink;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUpgradeResult {

    public static final String UPGRADE_PROCESS = "1";
    public static final String UPGRADE_SUCCESS = "0";
    public static final String UPGRADE_FAILED = "2";

    private String upgradeProcess;
    private String upgradeResult;

    public void setUpgradeProcess(String upgradeProcess) {
        this.upgradeProcess = upgradeProcess;
    }

    public void setUpgradeResult(String upgradeResult) {
        this.upgradeResult = upgradeResult;
    }

    public String getUpgradeProcess() {
        return upgradeProcess;
    }

    public String getUpgradeResult() {
        return upgradeResult;
    }

    /**
     * 解析升级返回结果
     *
     * @return DeviceUpgradeResult
     */
    public static DeviceUpgradeResult parse(String upgradeResp) {
        DeviceUpgradeResult deviceUpgradeResult;
        // Empty or null input skips parsing and falls through to return null.
        if (!TextUtils.isEmpty(upgradeResp)) {

            deviceUpgradeResult = new DeviceUpgradeResult();
            try {
                JSONObject reqJsonObject = new JSONObject(upgradeResp);
                if (reqJsonObject != null) {
                    // optString returns an empty string for a missing key, so a reply like {}
                    // yields an object whose fields are both "".
                    deviceUpgradeResult.setUpgradeProcess(reqJsonObject.optString("upgradeProcess"));
                    deviceUpgradeResult.setUpgradeResult(reqJsonObject.optString("upgradeResult"));
                }
                return deviceUpgradeResult;
            } catch (JSONException e) {
                // Text that is not valid JSON is logged here, and the method then returns null
                // instead of a partly filled object.
                e.printStackTrace();
            }
        }
        return null;
    }
}

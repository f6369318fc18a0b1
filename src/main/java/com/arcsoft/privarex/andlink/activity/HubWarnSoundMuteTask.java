/*
 * Sends one control command that sets a single hub parameter to "0" for the activity's device,
 * then logs whether the device call returned 0. doInBackground hands off to sendMuteCommand, and
 * its Integer result flows through onPostExecute into onMuteResult.
 */
package com.arcsoft.privarex.andlink.activity;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import org.json.JSONArray;
import org.json.JSONObject;

class HubWarnSoundMuteTask extends BaseAsyncTask<Void, Void, Integer> {

    final AndLinkSettingHubWarnSoundActivity activity;

    HubWarnSoundMuteTask(AndLinkSettingHubWarnSoundActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return sendMuteCommand(params);
    }

    @Override
    protected void onPostExecute(Integer result) {

        onMuteResult(result);
    }

    protected Integer sendMuteCommand(Void... params) {
        // Stays null when the device id is empty or any exception is thrown, which onMuteResult
        // treats as failure.
        Integer result = null;

        try {
            // The payload is a JSON array holding one object, shaped like
            // [{"paramId":"<id>","value":"0"}].
            JSONArray jsonarray = new JSONArray();

            // setting the warn sound parameter to "0" mutes the hub
            JSONObject param = new JSONObject();
            param.put("paramId", "cc512a15b9d44594a6267ff009283a91");
            param.put("value", "0");
            jsonarray.put(param);
            if (!TextUtils.isEmpty(activity.deviceId)) {
                result = AndLinkManager.controlDevice(activity.deviceId, jsonarray.toString());
            }
        } catch (Exception e) {
            Logger.debug(AndLinkSettingHubWarnSoundActivity.TAG, String.format("control device failed: %s", e.getMessage()));
        }
        return result;
    }

    protected void onMuteResult(Integer result) {

        // Only a non-null 0 counts as success; null or any other code is logged as an error.
        if (result != null && result == 0) {
            Logger.debug(AndLinkSettingHubWarnSoundActivity.TAG, "Mute hub warn sound successfully");
        } else {
            Logger.error(AndLinkSettingHubWarnSoundActivity.TAG, "Mute hub warn sound failed");
        }
    }
}

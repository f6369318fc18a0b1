/*
 * Flips a smart switch device between on and off. The background step reads the device's current
 * status, builds a one-element JSON parameter array with the opposite value and sends it through
 * AndLinkManager.controlDevice. A result of 0 posts a StatusResult event. Any other code shows a
 * failure toast and dismisses the progress dialog opened in onPreExecute.
 */
package com.arcsoft.privarex.andlink.discovery;

import android.content.Context;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSwitchTask extends BaseAsyncTask<Void, Void, Integer> {

    private Context context;
    private AndLinkDeviceInfo device;

    @Override
    protected Integer doInBackground(Void... params) {
        return toggleDevice(params);
    }

    @Override
    protected void onPostExecute(Integer errCode) {
        onToggled(errCode);
    }

    public SmartSwitchTask(Context context, AndLinkDeviceInfo device) {
        this.context = context;
        this.device = device;
    }

    @Override
    protected void onPreExecute() {
        DeviceUtils.showProgressDialog(context, R.string.loading_message);
    }

    protected Integer toggleDevice(Void... params) {
        // Stays null when building the JSON fails, in which case no control request is sent.
        Integer ret = null;
        try {
            JSONArray paramDataArray = new JSONArray();
            JSONObject param = new JSONObject();
            param.put("paramId", "4b2c202eab0111e68b820050569d3255");
            String status = AndLinkDeviceManager.getDeviceStatus(device);
            // Send the opposite of the current switch state
            if ("1".equals(status)) {
                // Status "1" sends "0"; any other status, including null, sends "1".
                param.put("value", "0");
            }else {
                param.put("value", "1");
            }
            paramDataArray.put(param);
            // The request carries the device id and the serialized array, for example
            // [{"paramId":...,"value":"1"}].
            ret = AndLinkManager.controlDevice(device.getDeviceId(), paramDataArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void onToggled(Integer errCode) {
        if (errCode == 0) {
            EventBus.getDefault().post(new StatusResult(13));
        } else {
            DeviceUtils.showToast(context, R.string.al_update_smart_switch_failure);
            DeviceUtils.dismissProgressDialog();
        }
    }
}

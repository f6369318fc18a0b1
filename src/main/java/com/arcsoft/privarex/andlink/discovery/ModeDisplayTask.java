/*
 * Sends the user's personalized display setting to the server off the UI thread while a progress
 * dialog is shown. On success the new value is stored in AndLinkDeviceManager and a StatusResult
 * event is posted; otherwise a failure toast is shown.
 */
package com.arcsoft.privarex.andlink.discovery;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import org.greenrobot.eventbus.EventBus;

public class ModeDisplayTask extends AsyncTask<Void, Void, Integer> {

    private Context context;
    private boolean enabled;

    @Override
    protected Integer doInBackground(Void... params) {
        return updateSetting(params);
    }

    @Override
    protected void onPostExecute(Integer errCode) {
        onUpdateResult(errCode);
    }

    public ModeDisplayTask(Context context, boolean enable) {
        this.context = context;
        enabled = enable;
    }

    @Override
    protected void onPreExecute() {
        DeviceUtils.showProgressDialog(context, R.string.loading_message);
    }

    protected Integer updateSetting(Void... params) {
        // A true flag is sent as 0 and false as 1.
        return AndLinkManager.updateUserPersonlizeSetting(enabled ? 0 : 1);
    }

    protected void onUpdateResult(Integer errCode) {
        DeviceUtils.dismissProgressDialog();
        // A null result counts as failure, so the stored setting changes only when the server call
        // returns 0.
        if (errCode != null && errCode == 0) {
            AndLinkDeviceManager.setPersonalized(enabled);
            EventBus.getDefault().post(new StatusResult(6));
        } else {
            DeviceUtils.showToast(context, R.string.setting_mode_display_failed);
        }
    }
}

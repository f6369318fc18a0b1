/*
 * Runs AndLinkDeviceManager.loadPersonalizeSetting on a background thread; once it returns,
 * onPostExecute notifies the optional callback through onLoadDataSuccess.
 */
package com.cmcc.hemuyi.iot.task;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.closeli.andlink.callback.AndLinkCallback;
import com.arcsoft.privarex.utils.AsyncTaskBase;

public class LoadPersonlizeSettingTask extends AsyncTaskBase<Void, Void, Void> {

    private AndLinkCallback mCallBack;

    public LoadPersonlizeSettingTask(AndLinkCallback mCallBack) {

        this.mCallBack = mCallBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AndLinkDeviceManager.loadPersonalizeSetting();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The callback may be null; the load still runs but nobody is told when it finishes.
        if (mCallBack != null) {
            mCallBack.onLoadDataSuccess();
        }
    }
}

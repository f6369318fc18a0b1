/*
 * Wraps a BaseAsyncTask that refreshes the valid AndLink device list in the background and hands
 * the result to a ResultCallback on the UI thread. Each execute2() call starts a new task, and
 * cancel() cancels and drops the last one started.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

public class SensorListTask {

    private final String taskName = "GetSensorListTask";
    private BaseAsyncTask<Void, Void, List<AndLinkDeviceInfo>> task;
    ResultCallback callback;


    public SensorListTask(ResultCallback callback) {
        this.callback = callback;
    }

    public void execute2() {
        // cancel() later uses the reference kept here. AsyncTask.execute() returns the same task
        // object.
        task = (BaseAsyncTask<Void, Void, List<AndLinkDeviceInfo>>) new BaseAsyncTask<Void, Void, List<AndLinkDeviceInfo>>() {

            @Override
            protected List<AndLinkDeviceInfo> doInBackground(Void... params) {
                return loadDevices(params);
            }

            @Override
            protected void onPostExecute(List<AndLinkDeviceInfo> deviceInfoList) {
                onDevicesLoaded(deviceInfoList);
            }

            protected List<AndLinkDeviceInfo> loadDevices(Void... params) {
                // The refresh runs before the list is read, so the callback gets the refreshed
                // devices.
                AndLinkDeviceManager.getInstance().refreshValidDevices();
                return AndLinkDeviceManager.getValidDevices();
            }

            protected void onDevicesLoaded(List<AndLinkDeviceInfo> deviceInfoList) {
                if (callback != null) {
                    callback.onDevicesLoaded(deviceInfoList);
                }
            }
        }.execute();
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}

/*
 * Sends one camera status value for a device and source to the update SDK in a background task,
 * then reports the returned integer to an optional callback. The constructor stores every input in
 * a final field. Each call to start() builds and executes a new task, so calling it twice sends
 * two requests.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.Update;

public class ActiveUpdateRequest {
  final String deviceId;
  final String sourceId;
  final int status;
  final ActiveUpdateCallback callback;
  
  public ActiveUpdateRequest(String srcId, String deviceId, int status, ActiveUpdateCallback callback) {
    super();
    this.sourceId = srcId;
    this.status = status;
    this.deviceId = deviceId;
    this.callback = callback;
  }

  public void start() {
    new BaseAsyncTask<Void, Void, Integer>() {

      protected Integer updateInBackground(Void... params) {
        Logger.debug("ActiveUpdateTask", String.format("Active update start, srcId=[%s], status=[%s]", sourceId, status));
        // The SDK's integer return goes to the callback unchanged; nothing here interprets it.
        int ret = Update.UpdateCameraStatus(deviceId, sourceId, status);
        Logger.debug("ActiveUpdateTask", String.format("Active update end, result=[%s]", ret));
        return ret;
      }

      protected void notifyCallback(Integer result) {
        if (callback != null) {
          callback.onStatus(result);
        }
      }

      @Override
      protected Integer doInBackground(Void[] params) {
        return updateInBackground(params);
      }

      @Override
      protected void onPostExecute(Integer result) {
        notifyCallback(result);
      }

    }.execute();
  }

}

/*
 * Queries the update SDK, in a background task, for client updates matching the given cameras and
 * app name, and passes the returned array to an optional callback. The platform is fixed to
 * "android". The disabled value given to the constructor replaces the field's false default.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.esd.Update;

public class CheckClientRequest {
  private final String tag = "CheckClientTask";
  String[] cameraIds;
  String appName;
  boolean disabled = false;
  String platform = "android";

  public CheckClientRequest(String[] cameraIds, String appName, boolean disabled) {
    this.cameraIds = cameraIds;
    this.appName = appName;
    this.disabled = disabled;
  }

  /**
   * Each call runs a new task, and the callback is captured for that call only rather than stored
   * on the request.
   */
  public void check( final CheckClientCallback callback) {
    new BaseAsyncTask<Void, Void, CheckClientRet[]>() {
      protected CheckClientRet[] checkInBackground(Void... params) {
        Logger.debug(tag, String.format(
            "CheckClientTask start, camera=[%s], app=[%s], disabled=[%s]", cameraIds, appName, disabled));
        CheckClientRet[] result = Update.CheckClient(cameraIds, disabled, platform, appName);
        Logger.debug(tag,
            String.format("CheckClientTask end, length=[%s]", result != null ? result.length : 0));
        return result;
      }

      @Override
      protected CheckClientRet[] doInBackground(Void[] params) {
        return checkInBackground(params);
      }

      protected void notifyResult(CheckClientRet[] result) {
        Logger.debug(tag, String.format("check client update end"));
        if (callback != null) {
          callback.onResult(result);
        }
      }

      @Override
      protected void onPostExecute(CheckClientRet[] result) {
        notifyResult(result);
      }

    }.execute();

  }

}

/*
 * Asks the update SDK, in a background task, whether the named app is compatible with the given
 * cameras, and hands the resulting CheckCompatibilityRet to an optional callback. All inputs are
 * fixed at construction, and each call to start() runs a new check.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.arcsoft.esd.Update;

public class CheckAppUpdateRequest {
  final String appName;
  final boolean disabled;
  final String[] cameraIds;
  final CheckAppUpdateCallback callback;

  public CheckAppUpdateRequest(String appName, String[] cameraIds, boolean disabled, CheckAppUpdateCallback callback) {
    this.appName = appName;
    this.cameraIds = cameraIds;
    this.disabled = disabled;
    this.callback = callback;
  }

  public void start() {
    new BaseAsyncTask<Void, Void, CheckCompatibilityRet>() {

      protected CheckCompatibilityRet checkInBackground(Void... params) {
        Logger.debug("CheckAppUpdateTask", String.format(
            "CheckAppUpdate start, app=[%s], cameras=[%s], disabled=[%s]", appName, cameraIds, disabled));
        // The video size is read from AppConfig when the task runs, not when the request is built.
        // The platform is always "android".
        CheckCompatibilityRet result = Update.CheckCompatibility(AppConfig.defaultVideoSize.getValue(), "android",
            appName, cameraIds, disabled, "newhemu");
        // A null result still reaches the callback; this branch only chooses what to log.
        if (result != null) {
          Logger.debug("CheckAppUpdateTask", String.format("CheckAppUpdate end, flag=[%s], msg=[%s]", result.failFlag,
              result.failMsg));
        } else {
          Logger.debug("CheckAppUpdateTask", String.format("CheckAppUpdate end, result=[%s]", result));
        }

        return result;
      }

      @Override
      protected CheckCompatibilityRet doInBackground(Void[] params) {
        return checkInBackground(params);
      }

      protected void notifyResult(CheckCompatibilityRet result) {
        if (callback != null) {
          callback.onResult(result);
        }
      }

      @Override
      protected void onPostExecute(CheckCompatibilityRet result) {
        notifyResult(result);
      }

    }.execute();
  }
}

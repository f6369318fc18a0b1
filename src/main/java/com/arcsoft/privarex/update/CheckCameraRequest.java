/*
 * Checks a list of cameras for firmware updates through the update SDK in a background task.
 * checkCameras turns each id into a CheckCameraInfo that carries the shared disabled flag and
 * sends them all in one multi-camera call. The callback then receives the original id list, the
 * result array and the two caller flags unchanged.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;

import java.util.List;

public class CheckCameraRequest {
  List<String> cameraIds;
  boolean disabled;

  public CheckCameraRequest(List<String> cameraIds, boolean disabled) {
    this.cameraIds = cameraIds;
    this.disabled = disabled;
  }

  public void checkCameras(final CheckCameraCallback callback,final boolean showDialog,final boolean fromUser) {
    new BaseAsyncTask<Void, Void, CheckCameraRet[]>() {

      protected CheckCameraRet[] checkInBackground(Void... params) {
        Logger.debug("CheckCameraUpdateTask", String.format("CheckCameraUpdateTask start, disabled=[%s]", disabled));
        // One info is built per id, in list order; an empty list produces an empty request array.
        CheckCameraInfo[] infos = new CheckCameraInfo[cameraIds.size()];
        for (int i = 0; i < infos.length; i++) {
          CheckCameraInfo info = new CheckCameraInfo();
          info.sCameraId = cameraIds.get(i);
          info.bIncludeDisabled = disabled;
          infos[i] = info;
        }
        // No server is passed: the update server is the one UpdateInit configured.
        CheckCameraRet[] result = Update.CheckMultiCamera(null, 0, infos);
        // When the SDK returns no array, the log prints null instead of a length, and null is
        // still passed on.
        Logger.debug("CheckCameraUpdateTask", String.format("CheckCameraUpdateTask end, size=[%s]", result != null ? result.length : null));
        return result;
      }

      @Override
      protected CheckCameraRet[] doInBackground(Void[] params) {
        return checkInBackground(params);
      }

      protected void notifyResult(CheckCameraRet[] result) {
        Logger.debug("CheckCameraUpdateTask", "onPostExecute");
        if (callback != null) {
          // The same list object given to the constructor is handed back, so changes made to it
          // after construction are visible here.
          callback.onResult(cameraIds, result, showDialog,fromUser);
        }
      }

      @Override
      protected void onPreExecute() {
        Logger.debug("CheckCameraUpdateTask", "onPreExecute");
      }

      @Override
      protected void onPostExecute(CheckCameraRet[] result) {
        notifyResult(result);
      }
      
      

    }.execute();
  }

}

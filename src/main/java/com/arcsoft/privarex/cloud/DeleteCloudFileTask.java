/*
 * Removes one cloud file and, when the server call returns 0 or 30001, removes its local record
 * too. doInBackground calls removeFile2, which looks up the camera's server URL, calls removeFile
 * with itemId and parentId, and deletes the matching RecordQuery row. onPostExecute sends the code
 * to the listener through deliverResult.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.homelink.helper.RecordQuery;

public class DeleteCloudFileTask
  extends BaseAsyncTask<String, Void, Integer>
{
  private final String tag = "DeleteCloudFileTask";
  private DeleteFileListener callback;
  private String itemId;
  private long parentId;
  private String cameraId;
  
  @Override
  protected Integer doInBackground(String... params)
  {
    return removeFile2(params);
  }
  
  @Override
  protected void onPostExecute(Integer result)
  {
    deliverResult(result);
  }
  
  public DeleteCloudFileTask(String itemId, long parentId, String cameraId, DeleteFileListener callback)
  {
    this.callback = callback;
    this.itemId = itemId;
    this.parentId = parentId;
    this.cameraId = cameraId;
  }
  
  /**
   * The server URL is read from CameraManager, and is null when the camera is not known there.
   */
  protected Integer removeFile2(String... params)
  {
    CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(cameraId);
    String serverUrl = (cameraInfo != null) ? cameraInfo.getServerUrl() : null;
    // The String params given to the task are not read here; every input comes from the
    // constructor fields.
    int result = CoreCloudAPI.getInstance().removeFile(itemId, parentId, serverUrl);
    Logger.info("DeleteCloudFileTask", "removeFile return result=" + result + ", itemId=" + itemId);
    // Both 0 and 30001 cause the local row to be deleted, and any other code leaves it in place.
    if ((result == 0) || (result == 30001))
    {
      Context context = IPCamApplication.getAppContext();
      // itemId must parse as a decimal long for the local delete to run.
      RecordQuery.deleteItem(context, new Long(itemId).longValue());
    }
    return Integer.valueOf(result);
  }
  
  protected void deliverResult(Integer result)
  {
    Logger.info("DeleteCloudFileTask", "remove file result:" + result);
    if (callback != null) {
      callback.onResult(result);
    }
  }
}

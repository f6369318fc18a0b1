/*
 * Fetches the cloud metadata of one file by numeric id. doInBackground calls fetchFileInfo, which
 * passes a new CoreFileInfo and the camera's server URL to getFileInfo and returns the code and
 * that object together. onPostExecute unpacks both for the listener.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class GetCloudFileInfoTask
  extends BaseAsyncTask<Void, Void, Object[]>
{
  private final String tag = "GetCloudFileInfoTask";
  private CameraInfo cameraInfo;
  private long fileId;
  private FileInfoListener callback;
  
  @Override
  protected Object[] doInBackground(Void... params)
  {
    return fetchFileInfo(params);
  }
  
  @Override
  protected void onPostExecute(Object[] items)
  {
    deliverResult(items);
  }
  
  /**
   * cameraInfo must be non-null, because fetchFileInfo reads its server URL.
   */
  public GetCloudFileInfoTask(CameraInfo cameraInfo, long fileId, FileInfoListener callback)
  {
    this.cameraInfo = cameraInfo;
    this.fileId = fileId;
    this.callback = callback;
  }
  
  protected Object[] fetchFileInfo(Void... params)
  {
    Logger.debug("GetCloudFileInfoTask", String.format("get cloud file info start: id=[%s]", new Object[] { Long.valueOf(fileId) }));
    
    CoreCloudDef.CoreFileInfo fileInfo = new CoreCloudDef.CoreFileInfo();
    int result = CoreCloudAPI.getInstance().getFileInfo(String.valueOf(fileId), "", -1L, fileInfo, true, cameraInfo.getServerUrl());
    
    Logger.debug("GetCloudFileInfoTask", String.format("get cloud file info end: result=[%s]", new Object[] { Integer.valueOf(result) }));
    // Index 0 holds the boxed code and index 1 the same CoreFileInfo object that was passed to
    // getFileInfo. deliverResult casts by these positions, so the order must stay as it is.
    return new Object[] { Integer.valueOf(result), fileInfo };
  }
  
  protected void deliverResult(Object[] items)
  {
    if (callback != null) {
      callback.onResult(((Integer)items[0]).intValue(), (CoreCloudDef.CoreFileInfo)items[1]);
    }
  }
}

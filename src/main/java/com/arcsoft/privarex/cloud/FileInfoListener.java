/*
 * Callback that receives a file-info request code and the file info object.
 */
package com.arcsoft.privarex.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

public abstract interface FileInfoListener
{
  public abstract void onResult(int resultCode, CoreCloudDef.CoreFileInfo fileInfo);
}

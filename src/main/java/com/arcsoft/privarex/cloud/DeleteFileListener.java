/*
 * Callback that receives the boxed code from a cloud file deletion.
 */
package com.arcsoft.privarex.cloud;

public abstract interface DeleteFileListener
{
  public abstract void onResult(Integer resultCode);
}

/*
 * Callback that receives an id and the downloaded thumbnail path, or null on failure.
 */
package com.arcsoft.privarex.cloud;

public abstract interface ThumbnailListener
{
  public abstract void onThumbnail(String id, String thumbPath);
}

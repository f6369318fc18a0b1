/*
 * Downloads one thumbnail image into the app cache and reports its local path. doInBackground runs
 * downloadThumbnail, which builds cache/TimeLine/<eventId>.jpg, downloads url into it with
 * FileDownloader, and returns the path only on success. onPostExecute passes that path, or null,
 * to the listener together with eventId. The DownloadGate returns the negation of the cancelled
 * flag from shouldContinue.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadGate;
import com.arcsoft.privarex.utils.FileDownloader;

import java.io.File;

public class DownloadThumbnailTask
  extends BaseAsyncTask<Void, Void, String>
{
  private Context context;
  private String url;
  private String eventId;
  /**
   * Package-private, so code in this package can set it while a download runs; downloadThumbnail
   * resets it to false when it starts.
   */
  boolean cancelled = false;
  private final ThumbnailListener callback;
  private DownloadGate downloadListener = new DownloadGate()
  {
    public boolean shouldContinue(FileDownloader downloader)
    {
      return !cancelled;
    }
  };
  
  @Override
  protected String doInBackground(Void... params)
  {
    return downloadThumbnail(params);
  }
  
  @Override
  protected void onPostExecute(String path)
  {
    deliverResult(path);
  }
  
  public DownloadThumbnailTask(Context context, String eventId, String url, ThumbnailListener callback)
  {
    this.context = context;
    this.eventId = eventId;
    this.url = url;
    this.callback = callback;
  }
  
  protected String downloadThumbnail(Void... params)
  {
    Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask start, event or section id =" + eventId);
    // Reset here, so a cancel that is set before the background work begins has no effect.
    this.cancelled = false;
    String downloadedPath = null;
    boolean success = false;
    try
    {
      // If this returns null, the File constructor throws, the catch block handles it, and the
      // task returns null.
      downloadedPath = buildThumbnailPath(eventId);
      FileDownloader fileDownloader = new FileDownloader(url, 0L, new File(downloadedPath), null, downloadListener);
      Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask downloadurl: " + DeviceUtils.maskUrl(url));
      success = fileDownloader.download();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (success)
      {
        Logger.info("DownloadThumbnailTask", "DownloadThumbnailTask success, event or section id =" + eventId);
      }
      else
      {
        Logger.error("DownloadThumbnailTask", "DownloadThumbnailTask failed , event or section id =" + eventId);
      }
    }
    if (!success) {
      return null;
    }
    return downloadedPath;
  }
  
  protected void deliverResult(String path)
  {
    if (callback != null) {
      callback.onThumbnail(eventId, path);
    }
  }
  
  private String buildThumbnailPath(String thumbId)
  {
    String filename = null;
    try
    {
      File cache = context.getCacheDir();
      File thumbDir = new File(cache.getAbsolutePath() + File.separator + "TimeLine");
      if (!thumbDir.exists()) {
        thumbDir.mkdirs();
      }
      filename = thumbDir.getAbsolutePath() + File.separator + thumbId + ".jpg";
      File file = new File(filename);
      // An empty file is created before the download, and an existing file for the same id is
      // reused.
      if (!file.exists()) {
        file.createNewFile();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure while creating the directory or the file returns null instead of a path.
      filename = null;
    }
    return filename;
  }
}

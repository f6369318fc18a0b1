/*
 * Reports download state codes and a percentage from the package downloader.
 */
package com.arcsoft.privarex.update;

public interface DownloadProgressListener {
  // status: 2 = progress, 3 = complete, 4 = cancelled, 5 = failed
  public void onProgress(int status, int progress);
  
}

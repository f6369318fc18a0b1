/*
 * Receives callbacks from FileDownloader: the total size (-1 when unknown), positions that include
 * the resume offset, an error code, and a final completion call.
 */
package com.arcsoft.privarex.utils;

public abstract interface DownloadListener {
    void onProgress(long vDoneSize);

    void onError(int errorType);

    void onTotalSize(long vTotalSize);

    void onFinished(FileDownloader downloader, boolean success, int errorType);
}

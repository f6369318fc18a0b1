/*
 * Callback that receives a progress value and whether the transfer has completed.
 */
package com.arcsoft.privarex.download;

public interface ProgressListener {
    void onProgress(long progress, boolean complete);
}

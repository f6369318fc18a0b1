/*
 * Callback for download changes; onChanged gets the affected URL, or null after a full reload.
 */
package com.arcsoft.privarex.download;

public interface DownloadListener2 {
    void onChanged(String url);
}

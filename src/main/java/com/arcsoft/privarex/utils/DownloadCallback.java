/*
 * Listener for one transfer's events, each keyed by an address string; callers in this package
 * pass a camera serial number.
 */
package com.arcsoft.privarex.utils;

public interface DownloadCallback {
    public void onStart(String address);

    public void onProgress(String address, int progress);

    public void onCompleted(String address);

    public void onFailed(String address);

    void onError(String address, int errorCode);
}

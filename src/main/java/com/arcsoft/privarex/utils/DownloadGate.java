/*
 * Lets a caller stop a download. FileDownloader asks it before connecting, after the response
 * arrives and before every buffer read.
 */
package com.arcsoft.privarex.utils;

public abstract interface DownloadGate {
    public abstract boolean shouldContinue(FileDownloader downloader);
}

/*
 * Binder handed to bound clients of the download service; it keeps only a weak reference, so
 * getService returns null once the service object has been collected.
 */
package com.arcsoft.privarex.download;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class DownloadBinder extends Binder {
    WeakReference<DownloadService> serviceRef;

    public DownloadBinder(DownloadService service) {
        this.serviceRef = new WeakReference(service);
    }

    public DownloadService getService() {
        return this.serviceRef != null ? this.serviceRef.get() : null;
    }
}

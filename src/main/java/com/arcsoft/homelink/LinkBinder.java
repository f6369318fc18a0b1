/*
 * Hands bound clients the LinkService through a weak reference, so getService yields null once the
 * service has been garbage collected.
 */
package com.arcsoft.homelink;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LinkBinder extends Binder {
    final WeakReference<LinkService> service;

    public LinkBinder(LinkService service) {
        this.service = new WeakReference<LinkService>(service);
    }

    public LinkService getService() {
        return service != null ? service.get() : null;
    }
}

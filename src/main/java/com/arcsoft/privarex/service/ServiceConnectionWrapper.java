/*
 * Wraps a caller's ServiceConnection so that LinkServiceUtils.linkService tracks the bound
 * LinkService, and forwards each callback to the caller when one was given.
 */
package com.arcsoft.privarex.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.arcsoft.homelink.LinkBinder;

class ServiceConnectionWrapper implements ServiceConnection {
    ServiceConnection delegate;

    ServiceConnectionWrapper(ServiceConnection conn) {
        delegate = conn;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The shared reference is set before the delegate runs, so the caller's onServiceConnected
        // can already use getHandler.
        LinkServiceUtils.linkService = ((LinkBinder) service).getService();
        if (delegate != null) {
            delegate.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (delegate != null) {
            delegate.onServiceDisconnected(name);
        }

        // Cleared after the delegate runs, so the caller's onServiceDisconnected still sees the
        // old service.
        LinkServiceUtils.linkService = null;
    }

}

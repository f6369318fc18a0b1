/*
 * Receives the bind result for the download service and wires it into the client that built it. A
 * DownloadListFragment gets the service, subscribes its serviceListener to the service's manager
 * and asks its list adapter to reload. A DownloadManager3 gets the service, subscribes itself,
 * rebuilds its task and info maps and notifies its listeners.
 */
package com.arcsoft.privarex.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds either a DownloadManager3 or a DownloadListFragment to the download service; exactly one
 * of manager and owner is set.
 */
class DownloadServiceConnection implements ServiceConnection {
    final DownloadManager3 manager;
    final DownloadListFragment owner;

    DownloadServiceConnection(DownloadManager3 manager) {
        this.manager = manager;
        this.owner = null;
    }

    DownloadServiceConnection(DownloadListFragment owner)
    {
        this.manager = null;
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (owner != null) {
            // The cast holds because the service hands out a DownloadBinder; the reference comes
            // from that binder's weak reference.
            DownloadBinder db = (DownloadBinder) service;
            owner.downloadService = db.getService();
            owner.downloadService.getManager().addListener(owner.serviceListener);
            owner.listAdapter.requestReload();
            return;
        }
        this.manager.service = ((DownloadBinder) service).getService();
        this.manager.service.getManager().addListener(this.manager);
        // The maps are rebuilt only after the listener is registered, and the null argument tells
        // listeners that everything was refreshed.
        this.manager.reloadTasks();
        this.manager.reloadInfos();
        this.manager.notifyListeners(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is dropped; the listener is not removed from the service's
        // manager here.
        if (owner != null) {
            owner.downloadService = null;
            return;
        }
        this.manager.service = null;
    }
}

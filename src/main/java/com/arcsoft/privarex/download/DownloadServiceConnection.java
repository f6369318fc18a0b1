package com.arcsoft.privarex.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection {
    final DownloadManager3 manager;

    DownloadServiceConnection(DownloadManager3 manager2) {
        this.manager = manager2;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // If the service object is gone, getService returns null, and the next line then throws.
        this.manager.service = ((DownloadBinder) service).getService();
        this.manager.service.getManager().registerListener(this.manager);
        // Tasks and infos are loaded before listeners are told, so their first onChanged(null)
        // sees filled maps.
        this.manager.reloadTasks();
        this.manager.reloadInfos();
        this.manager.notifyListeners(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.manager.service = null;
    }
}

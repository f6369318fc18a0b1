package com.arcsoft.privarex.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection
{
    final DownloadListFragment owner;

    DownloadServiceConnection(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // Assumes an in-process service whose binder is a DownloadBinder.
        DownloadBinder db = (DownloadBinder) binder;
        owner.downloadService = db.getService();
        owner.downloadService.getManager().addListener(owner.serviceListener);
        // Loading starts only once the service is bound.
        owner.listAdapter.requestReload();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // The manager listener is not removed here because the service is already gone.
        owner.downloadService = null;
    }
}

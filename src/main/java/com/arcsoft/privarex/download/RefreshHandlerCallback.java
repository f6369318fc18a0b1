/*
 * Redraws the list on message 1, sent by ListDataListener when thumbnails change; returning false
 * also lets the plain Handler's own empty handleMessage run.
 */
package com.arcsoft.privarex.download;

import android.os.Handler;
import android.os.Message;

class RefreshHandlerCallback implements Handler.Callback
{
    final DownloadListFragment owner;

    RefreshHandlerCallback(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                owner.listView.invalidateViews();
                break;
        }
        return false;
    }
}

/*
 * Retry button of the missing-file dialog: asks DownloadService to restart the one download whose
 * id was captured when the dialog was shown.
 */
package com.arcsoft.privarex.download;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener
{
    final DownloadListFragment owner;
    final long downloadId;

    RetryDialogClickListener(DownloadListFragment owner, long downloadId)
    {
        this.owner = owner;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface d, int w)
    {
        DownloadService.restart(owner.getActivity(), this.downloadId);
    }
}

/*
 * Delete button of the missing-file dialog: removes, through DownloadService, the one download
 * whose id was captured when the dialog was shown.
 */
package com.arcsoft.privarex.download;

import android.content.DialogInterface;

class DeleteDialogClickListener implements DialogInterface.OnClickListener
{
    final DownloadListFragment owner;
    final long downloadId;

    DeleteDialogClickListener(DownloadListFragment owner, long downloadId)
    {
        this.owner = owner;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface d, int w)
    {
        DownloadService.remove(owner.getActivity(), this.downloadId);
    }
}

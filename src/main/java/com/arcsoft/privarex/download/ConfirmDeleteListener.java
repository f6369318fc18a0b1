/*
 * Positive button of the multi-delete confirmation: copies the selected ids into an array, has
 * DownloadService remove them, then clears the selection and leaves selection mode.
 */
package com.arcsoft.privarex.download;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final SelectionActionsCallback owner;

    ConfirmDeleteListener(SelectionActionsCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        long[] deleteIds = new long[owner.owner.selectedIds.size()];
        int idx = 0;
        for (Long id : owner.owner.selectedIds) {
            deleteIds[idx++] = id;
        }
        DownloadService.removeAll(owner.owner.getActivity(), deleteIds);
        // The copy above must come first, since this empties the list it was taken from.
        owner.owner.selectedIds.clear();
        owner.owner.selectionBar.stopSelection();
    }
}

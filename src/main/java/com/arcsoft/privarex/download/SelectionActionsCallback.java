/*
 * Serves the selection bar's queries and actions for the download list, reading and editing the
 * fragment's selectedIds and redrawing rows after each change. Deleting goes through a
 * confirmation dialog whose buttons are ConfirmDeleteListener and CancelDeleteListener.
 */
package com.arcsoft.privarex.download;

import android.database.Cursor;

import com.arcsoft.privarex.ui.MultiSelectListener;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

class SelectionActionsCallback implements MultiSelectListener
{
    final DownloadListFragment owner;

    SelectionActionsCallback(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean hasSelectableItems()
    {
        // Reads groupedCursor, so it assumes a query has completed.
        return owner.groupedCursor.hasItems();
    }

    @Override
    public boolean isAllSelected()
    {
        // Compares counts only, which works because ids in selectedIds do not repeat.
        return owner.selectedIds.size() == owner.groupedCursor.getTotalCount();
    }

    @Override
    public void onRefresh()
    {
        owner.listView.invalidateViews();
    }

    @Override
    public void selectAll()
    {
        owner.selectedIds.clear();

        Cursor cur = owner.groupedCursor.getCursor();
        // Walks the whole query cursor, not one group, so every download is selected.
        if (cur != null && cur.moveToFirst() && cur.getCount() > 0)
        {
            while (!cur.isAfterLast())
            {
                long downloadId = cur.getLong(0);
                owner.selectedIds.add(downloadId);

                cur.moveToNext();
            }
        }
        owner.listView.invalidateViews();
    }

    @Override
    public void deselectAll()
    {
        owner.selectedIds.clear();
        owner.listView.invalidateViews();
    }

    @Override
    public void onSelectionFinished()
    {
        // Leaving selection mode drops the selection.
        owner.selectedIds.clear();
        owner.listView.invalidateViews();
    }

    @Override
    public void onDelete()
    {
        // Ask before deleting the selected downloads
        UiCompatUtils.createAlertDialogBuilder(owner.getActivity())
                .setTitle(owner.getResources().getString(R.string.warning))
                .setMessage(owner.getResources().getString(R.string.multi_delete_tips))
                .setPositiveButton(owner.getResources().getString(R.string.delete_download), new ConfirmDeleteListener(this))
                .setNegativeButton(owner.getResources().getString(R.string.btn_cancel), new CancelDeleteListener(this))
                .create().show();
    }
}

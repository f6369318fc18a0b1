/*
 * Handles taps on download rows: in selection mode a tap toggles that download's id in the
 * fragment's selection, otherwise it opens the downloaded file for playback.
 */
package com.arcsoft.privarex.download;

import android.database.Cursor;
import android.view.View;

import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.OnGridChildClickListener;

class ChildClickListener implements OnGridChildClickListener
{
    final DownloadListFragment owner;

    ChildClickListener(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListGridView parent, View v, int groupPosition, int childPosition, long id)
    {
        Cursor cur = owner.listAdapter.getChildCursor(groupPosition, childPosition);
        // Column 0 is _id in PROJECTION_COLUMNS.
        long downloadId = cur.getLong(0);
        if (owner.selectionBar.isSelecting())
        {
            int pos = owner.selectedIds.indexOf(downloadId);
            if (-1 != pos)
            {
                // A long argument boxes to Long here, so this removes by value, not by index.
                owner.selectedIds.remove(downloadId);
            }
            else
            {
                owner.selectedIds.add(downloadId);
            }
            if (owner.selectedIds.size() > 0)
            {
                owner.selectionBar.setTitle(owner.getSelectionTitle());
            }
            else
            {
                // Deselecting the last item ends selection mode instead of showing an empty count.
                owner.selectionBar.stopSelection();
            }

            // Redraws rows so checkboxes and select masks follow the new selection.
            owner.listView.invalidateViews();
        }
        else
        {
            owner.openDownloadedFile(cur);
        }


        return true;
    }
}

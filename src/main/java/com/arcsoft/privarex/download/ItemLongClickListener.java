/*
 * Handles long presses on the download list: a long press on a download row either toggles it in
 * the current selection or, outside selection mode, starts selection with just that row. Group
 * header rows are consumed without effect.
 */
package com.arcsoft.privarex.download;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.OnItemLongClickListenerExt;

class ItemLongClickListener implements OnItemLongClickListenerExt
{
    final DownloadListFragment owner;

    ItemLongClickListener(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position, long id)
    {
        // The flat position is turned into group and child indexes before the adapter can give the
        // row's cursor.
        long packedPos = owner.listView.getExpandableListPosition(position);
        if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
        {
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
            int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
            Cursor cur = owner.listAdapter.getChildCursor(groupPosition, childPosition);
            long downloadId = cur.getLong(0);

            if (owner.selectionBar.isSelecting())
            {
                int pos = owner.selectedIds.indexOf(downloadId);
                if (-1 != pos)
                {
                    // Boxes to Long, so removal is by value, not by index.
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
                    // Deselecting the last item leaves selection mode.
                    owner.selectionBar.stopSelection();
                }
            }
            else
            {
                cur.moveToPosition(position);
                owner.selectedIds.clear();
                owner.selectedIds.add(downloadId);

                // The title is set before starting selection so the bar opens with the one-item
                // label.
                owner.selectionBar.setTitle(owner.getSelectionTitle());
                owner.selectionBar.startSelection(new SelectionActionsCallback(owner));
            }

            // Redraws so every row shows or hides its checkbox for the new mode.
            owner.listView.invalidateViews();
        }

        return true;
    }
}

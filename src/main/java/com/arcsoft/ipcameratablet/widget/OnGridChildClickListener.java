/*
 * Narrows the platform child-click callback to ExpandableListGridView. The platform method
 * forwards to the grid overload, or returns false without calling it when the parent is any other
 * expandable list.
 */
package com.arcsoft.ipcameratablet.widget;

import android.view.View;
import android.widget.ExpandableListView;

/** Called when a cell of an {@link ExpandableListGridView} is clicked; true if handled. */
public interface OnGridChildClickListener extends ExpandableListView.OnChildClickListener {
    boolean onChildClick(ExpandableListGridView parent, View v, int groupPosition, int childPosition, long id);

    @Override
    default boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return parent instanceof ExpandableListGridView
                && onChildClick((ExpandableListGridView) parent, v, groupPosition, childPosition, id);
    }
}

/*
 * Fixes the adapter type of the grouped-list base to ListAdapter. It also adds findFlatPosition, a
 * point lookup that hands the coordinates straight to the list's own pointToPosition and returns
 * its row position.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/** A grouped list view whose rows are addressed by flat list positions. */
public abstract class AbsListViewExt extends AdapterViewExt<ListAdapter> {

    public AbsListViewExt(Context context) {
        super(context);
    }

    public AbsListViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsListViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Flat list position of the row under the given point, or -1. */
    public int findFlatPosition(int x, int y) {
        return pointToPosition(x, y);
    }
}

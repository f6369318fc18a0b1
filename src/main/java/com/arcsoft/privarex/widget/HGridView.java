/*
 * Builds its items into vertical columns of numRows views each, placed side by side in one
 * horizontal row inside the scroller, so positions run down each column and then on to the next.
 * Visible positions are worked out from which columns overlap the scroll window.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A grid that fills its rows column by column and scrolls sideways. */
public class HGridView extends HAbsListView {

    private final LinearLayout columns;
    private int numRows = 1;

    public HGridView(Context context) {
        this(context, null);
    }

    public HGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        addView(columns, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setNumRows(int rows) {
        // Keeping at least one row avoids a modulo by zero in rebuild.
        numRows = Math.max(1, rows);
        rebuild();
    }

    @Override
    protected void rebuild() {
        // Skips a call made before the constructor has created columns.
        if (columns == null) {
            return;
        }
        columns.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout column = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new column starts every numRows items: 7 items in 3 rows give columns 0-2, 3-5 and
            // 6.
            if (i % numRows == 0) {
                column = new LinearLayout(getContext());
                column.setOrientation(LinearLayout.VERTICAL);
                columns.addView(column);
            }
            final int position = i;
            // No old view is offered for reuse, so every rebuild takes fresh views from the
            // adapter.
            View item = adapter.getView(i, null, column);
            item.setOnClickListener(v -> performItemClick(v, position));
            column.addView(item);
        }
        requestLayout();
    }

    /**
     * Returns the index of the first column whose right edge lies past x, or the last column when
     * x is beyond them all, or -1 when there are no columns.
     */
    private int columnAt(int x) {
        for (int i = 0; i < columns.getChildCount(); i++) {
            View c = columns.getChildAt(i);
            if (x < c.getRight()) {
                return i;
            }
        }
        return columns.getChildCount() - 1;
    }

    @Override
    protected int getFirstVisiblePosition() {
        return Math.max(0, columnAt(getScrollX())) * numRows;
    }

    @Override
    protected int getLastVisiblePosition() {
        if (adapter == null) {
            return -1;
        }
        // Takes the column under the right-most visible pixel and that column's last row: 3 rows,
        // 100-pixel columns, scrollX 150 and width 300 reach x 449, which is column 4 and position
        // 14, then the result is capped at the last item.
        int last = (columnAt(getScrollX() + getWidth() - 1) + 1) * numRows - 1;
        return Math.min(last, adapter.getCount() - 1);
    }
}

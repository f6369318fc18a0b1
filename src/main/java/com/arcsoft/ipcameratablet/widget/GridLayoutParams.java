/*
 * Layout params for a grid cell. row and column must be set before setup, which then fixes width
 * and height to the cell size and computes the cell's top-left corner into x and y.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** Layout params of a grid cell: its index, row and column, and the box {@link #setup} computes. */
public class GridLayoutParams extends ViewGroup.LayoutParams {

    public int position;
    public int row;
    public int column;
    public int x;
    public int y;

    public GridLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public GridLayoutParams(int width, int height) {
        super(width, height);
    }

    public GridLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    /**
     * Sizes the cell to cellWidth by cellHeight and places it at its row and column, the cells
     * being spaced by the given gaps and the grid offset by leftOffset and topOffset.
     */
    public void setup(int cellWidth, int cellHeight, int horizontalSpacing, int verticalSpacing,
            int leftOffset, int topOffset) {
        width = cellWidth;
        height = cellHeight;
        // Each column moves right by one cell width plus one gap: column 2 with width 100, gap 10
        // and leftOffset 5 starts at 5 + 2 * 110 = 225. y follows the same rule by row.
        x = leftOffset + column * (cellWidth + horizontalSpacing);
        y = topOffset + row * (cellHeight + verticalSpacing);
    }
}

/*
 * Reserves a divider-thick strip to the right of and below each grid cell, then paints the
 * drawable into those strips before the cells draw.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the given divider drawable below and to the right of every cell of a camera grid. */
public class CameraDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public CameraDividerDecoration(Context context, int dividerRes) {
        divider = context.getResources().getDrawable(dividerRes);
    }

    /**
     * Divider thickness in pixels, never below 1, so a drawable without an intrinsic height
     * (reported as -1) still leaves a visible gap.
     */
    private int size() {
        return Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size(), size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs size pixels past the right edge to fill the corner where the
            // two strips meet: a cell spanning 0..100 with size 2 gets 0..102 by 100..102, and its
            // right strip is 100..102 by 0..100.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            divider.draw(c);
        }
    }
}

/*
 * Opening and closing only set F and the visibility of every current child, with no sliding
 * animation; children added afterwards keep their own visibility until the next call.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Drawer that shows its content while open and hides it while closed.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {
    /**
     * True after open() and false after close(); it starts false, so a new drawer reports closed
     * whatever its children's visibility is.
     */
    boolean F;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return F;
    }

    public void open() {
        F = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public void close() {
        F = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }
}

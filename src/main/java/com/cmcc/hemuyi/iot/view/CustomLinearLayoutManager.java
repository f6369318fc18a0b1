/*
 * Lets a list be locked in place: turning scrolling off makes canScrollVertically return false.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be turned off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The superclass still decides when enabled, so a horizontal orientation never scrolls
        // vertically.
        return scrollEnabled && super.canScrollVertically();
    }
}

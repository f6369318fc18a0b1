package com.arcsoft.closeli.widget.draggableviewpager;

import android.view.View;

/**
 * Taps, long presses and full-screen changes on the items of a {@link DraggableViewPager}.
 */
public interface PageEventListener {

    void onItemClick(View view, int page, int item);

    void onItemLongClick(View view, int page, int item);

    void onItemFullScreenChanged(View view, int page, int item, boolean fullScreen);
}

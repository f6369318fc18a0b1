package com.arcsoft.closeli.widget.draggableviewpager.listener;

import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;

/**
 * Told when a {@link DraggableViewPager} shows another page.
 */
public interface DraggableViewPagerListener {

    void onPageSelected(DraggableViewPager view, int position);
}

package com.arcsoft.closeli.widget.draggableviewpager;

import android.view.View;

/**
 * Supplies the pages of a {@link DraggableViewPager}: each page is a grid of rows x columns items.
 */
public interface DraggablePagerAdapter {

    int getPageCount();

    int getItemCount(int page);

    View getView(int page, int position);

    int getRowCount();

    int getColumnCount();

    /** Index of the page's first item among all items. */
    int getPageOffset(int page);

    Object getItemData(int page, int position);

    boolean isDragEnabled();

    void swapItems(int page, int from, int to);

    void moveItemToPreviousPage(int page, int index);

    void moveItemToNextPage(int page, int index);

    /** The page is no longer shown; its views may be dropped. */
    void releasePage(int page);
}

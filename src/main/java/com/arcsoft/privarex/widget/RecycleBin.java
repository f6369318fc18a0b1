package com.arcsoft.privarex.widget;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds list item views that have gone out of use, sorted by view type, and tells an optional
 * listener each time one is added.
 */
class RecycleBin {
    ScrapViewListener listener;
    final AbsListView listView;
    private ArrayList<View>[] scrapViews;
    private int viewTypeCount = 1;
    private ArrayList<View> currentScrapViews = new ArrayList<View>();
    /**
     * Starts empty; nothing in this class fills it.
     */
    private View[] activeViews = new View[0];

    public boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    RecycleBin(AbsListView listView) {
        this.listView = listView;
    }

    void addScrapView(View scrap) {
        ListLayoutParams layoutParams = (ListLayoutParams)scrap.getLayoutParams();
        // Views with no layout params are dropped, not recycled.
        if (layoutParams != null) {
            int viewType = layoutParams.viewType;
            // Negative view types are never kept. With one type all scraps share one list;
            // otherwise scrapViews must already hold a list at each type index.
            if (this.shouldRecycleViewType(viewType)) {
                if (this.viewTypeCount == 1) {
                    this.currentScrapViews.add(scrap);
                } else {
                    this.scrapViews[viewType].add(scrap);
                }

                if (this.listener != null) {
                    this.listener.onMovedToScrapHeap(scrap);
                }
            }

        }
    }
}

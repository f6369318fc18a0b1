package com.arcsoft.privarex.widget;

import android.view.View;

/**
 * Told about each view placed on the recycle heap.
 */
public interface ScrapViewListener {
    void onMovedToScrapHeap(View view);
}

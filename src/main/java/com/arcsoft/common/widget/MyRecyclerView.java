package com.arcsoft.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal gallery that tells its listener the scroll state and, once a scroll ends, the first
 * item in view.
 */
public class MyRecyclerView extends RecyclerView {
    private ClipItemListener listener;
    private int position = -1;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(ClipItemListener listener) {
        this.listener = listener;
    }

    public void scrollToItem(int index) {
        scrollToPosition(index);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (listener == null) {
            return;
        }
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            View view = getLayoutManager().findViewByPosition(first);
            if (first != NO_POSITION && first != position) {
                position = first;
                listener.onPositionChanged(view, first);
            }
        }
        listener.onScrollStateChanged(state);
    }
}

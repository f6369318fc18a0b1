/*
 * ScrollView that declines a gesture whose horizontal travel exceeds 10 px unless
 * setOrientation(true) was called, and forwards every scroll change to an optional listener. It
 * also never scrolls on its own to bring a focused child or requested rectangle into view.
 */
package com.arcsoft.privarex.andlink.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.arcsoft.privarex.Logger;

public class VerticalScrollView extends ScrollView {

    private boolean horizontalScrollable = false;

    private int downY;

    private OnScrollChangedListener onScrollChangedListener;

    /** Told of each scroll, with the new and the old scroll position. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldL, int oldT);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true lets ScrollView's own logic decide on horizontal drags as well; false, the default,
     * leaves them to the children.
     */
    public void setOrientation(boolean horizontalScrollable) {
        this.horizontalScrollable = horizontalScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(event);
        int x = (int) event.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // leave horizontal moves to the children unless horizontal scrolling is allowed
                if (Math.abs(x - downY) > 10 && !horizontalScrollable) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = x;
                break;
        }
        Logger.debug("VerticalScrollView", "InterceptTouchEvent = "+super.onInterceptTouchEvent(event)+ ", action = "+action);
        return super.onInterceptTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        // The listener is optional; without one, the change is handled by ScrollView alone.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldL, oldT);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}

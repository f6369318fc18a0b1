/*
 * Lets swiping be switched off: while scrollable is false both touch hooks return false without
 * calling ViewPager's, so the pager neither takes a drag from its pages nor moves itself, while
 * setCurrentItem still works.
 */
package com.privarex.videolib.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be switched off (tabs then change only through the buttons). */
public class ScrollableViewPager extends ViewPager {
    /**
     * Swiping is on until setScrollable(false).
     */
    private boolean scrollable = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}

/*
 * A ViewPager that can freeze page scrolling and block swipes toward the next page. canScroll
 * gates scrollTo. With canNext off, both touch methods watch single-finger drags from the DOWN
 * position. Once a drag goes left past the threshold, they swallow the rest of the gesture and
 * snap back to the current page on release. Events with more than one pointer are consumed and not
 * passed to the pager.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can block scrolling and swiping to the next page,
 * with multitouch support
 */
public class CancelableViewPagerEx extends ViewPager {
    private boolean canScroll = true;
    private boolean canNext = true;

    private boolean touchEnabled = true;

    private float lastX;
    /**
     * A drag counts as heading for the next page once x is more than 5 px left of the DOWN
     * position: from 200 to 190 is -10 and is blocked, while 200 to 197 is -3 and is allowed.
     */
    private final int swipeThreshold;

    /**
     * Set on a single-finger DOWN and compared on later events to detect a change of pointer.
     */
    private int activePointerId;

    public CancelableViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeThreshold = -5;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanNext(boolean canNext) {
        this.canNext = canNext;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While disabled, every scrollTo is dropped, including the pager's own settling; the
        // snap-backs below call super directly to get past this.
        if(canScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean eventHandled = true;

        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Multi-pointer events return true, so the pager intercepts them without letting the base
        // class act.
        if (ev.getPointerCount() == 1) {
	        switch (action) {
	            case MotionEvent.ACTION_DOWN: {
                    // Each new gesture starts unblocked and records the start x that the move
                    // checks use.
                    touchEnabled = true;
                    lastX = ev.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (! touchEnabled) {
                        return eventHandled;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchEnabled) {
                        int diffX = (int) (ev.getX(0) - lastX);
                        if (canNext || diffX >= swipeThreshold) {
                            break;
                        }
                        // Once blocked, the flag stays off until the next DOWN, or an UP in
                        // onTouchEvent, and the method keeps returning true.
                        touchEnabled = false;
                    }
                    return eventHandled;
                }
            }

			eventHandled = super.onInterceptTouchEvent(ev);
        }

        return eventHandled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean eventHandled = true;

        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (ev.getPointerCount() == 1) {
	        switch (action) {
	            case MotionEvent.ACTION_DOWN: {
                    activePointerId = ev.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchEnabled) {
                        int diffX = (int) (ev.getX(0) - lastX);
                        if (canNext || diffX >= swipeThreshold) {
                            break;
                        }
                        touchEnabled = false;
                    }
                    return eventHandled;
                }
                case MotionEvent.ACTION_UP: {
                    if (! touchEnabled) {
                        touchEnabled = true;
                        // Releasing a blocked drag re-enables touch and jumps back to the current
                        // page; for page 2 of a 1080 px pager that is x 2160.
                        super.scrollTo(getWidth() * getCurrentItem(), 0);
                        return eventHandled;
                    }
                }
            }

            // The first pointer must still be the one seen on DOWN; if it is not, the page is held
            // in place instead of moved.
            if (ev.getPointerId(0) == activePointerId) {
                eventHandled = super.onTouchEvent(ev);
            } else {
                // It's a multitouch event. Don't allow page view to move.
                super.scrollTo(getWidth() * getCurrentItem(), 0);
            }
        }

        return eventHandled;
    }

}

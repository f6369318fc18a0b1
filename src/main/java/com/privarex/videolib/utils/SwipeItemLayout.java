/*
 * Opening and closing move only the first child's translationX, so the second child, laid under it
 * at the right, shows through the gap, and isOpen reads the same translation. The nested touch
 * listener, added to a RecyclerView, feeds every gesture to a GestureDetector and opens or closes
 * the row under a horizontal fling's starting point.
 */
package com.privarex.videolib.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose first child (the content) slides left to uncover the second child (the
 * menu, e.g. a delete button) lying under it at the right edge.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return getChildCount() > 1 && getChildAt(0).getTranslationX() != 0;
    }

    public void open() {
        // Moves the content left by the menu's current width; before the menu is laid out that
        // width is 0 and the row stays shut.
        if (getChildCount() > 1) getChildAt(0).setTranslationX(-getChildAt(1).getWidth());
    }

    public void close() {
        if (getChildCount() > 0) getChildAt(0).setTranslationX(0);
    }

    /** Opens a row on a left fling and closes it on a right fling. */
    public static class OnSwipeItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetector detector;
        private RecyclerView recyclerView;

        public OnSwipeItemTouchListener(Context context) {
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling that is mostly vertical is left to the list's own scrolling.
                    if (e1 == null || recyclerView == null || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                    View row = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
                    if (!(row instanceof SwipeItemLayout)) return false;
                    // A negative x velocity is a leftward fling.
                    if (velocityX < 0) ((SwipeItemLayout) row).open();
                    else ((SwipeItemLayout) row).close();
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Kept for the fling callback, which has no list of its own; it is set before the
            // detector sees the event.
            recyclerView = rv;
            return detector.onTouchEvent(e);
        }
    }
}

package com.arcsoft.privarex.widget;

import android.view.View;
import android.widget.Scroller;

/**
 * Runs a fling one frame at a time by reposting itself. Each frame's scroller movement is applied
 * through listView.b as a touch scroll.
 */
class FlingRunnable implements Runnable {
    final AbsListView listView;
    private Scroller scroller;
    private int lastFlingY;

    public FlingRunnable(AbsListView absListView) {
        listView = absListView;
        scroller = new Scroller(listView.getContext());
    }

    public void fling(int velocityY) {
        // A negative velocity starts at Integer.MAX_VALUE so the scroller can move down without
        // reaching minY 0.
        final int initialY = velocityY < 0 ? Integer.MAX_VALUE : 0;
        int minY = 0;
        final int maxY = Integer.MAX_VALUE;
        lastFlingY = initialY;
        scroller.fling(0, initialY, 0, velocityY, minY, maxY, 0, Integer.MAX_VALUE);
        // u == 4 marks an active fling. run() exits as soon as u holds another value.
        listView.u = 4;
        listView.post(this);
    }

    private void finishFling() {
        // Clears the fling mode before a(0) and t() run.
        listView.u = -1;
        listView.a(0);
        listView.t();
    }

    @Override
    public void run() {
        if (listView.u != 4) {
            return;
        }

        // An empty list or a zero listView.W ends the fling at once.
        if (listView.W == 0 || listView.getChildCount() == 0) {
            finishFling();
            return;
        }

        final Scroller scroller = this.scroller;
        boolean more = scroller.computeScrollOffset();
        final int y = scroller.getCurrY();

        // Flip sign to convert finger direction to list items direction
        // (e.g. finger moving down means list is moving towards the top)
        int delta = lastFlingY - y;

        // Pretend that each frame of a fling scroll is a touch scroll
        if (delta > 0) {
            // Moving towards the top. Use first view as the motion position
            listView.p = listView.E;
            final View motionView = listView.getChildAt(0);
            listView.q = motionView.getTop();

            // Don't fling more than 1 screen
            delta = Math.min(listView.getHeight() - listView.getPaddingBottom() - listView.getPaddingTop() - 1, delta);
        } else {
            // Moving towards the bottom. Use last view as the motion position
            final int offsetToLast = listView.getChildCount() - 1;
            // The motion position is the last child's adapter position: first position E plus the
            // last child's offset.
            listView.p = listView.E + offsetToLast;

            final View motionView = listView.getChildAt(offsetToLast);
            listView.q = motionView.getTop();

            // Don't fling more than 1 screen
            delta = Math.max(-(listView.getHeight() - listView.getPaddingBottom() - listView.getPaddingTop() - 1), delta);
        }

        listView.b(delta, delta);

        final int motionPosition = listView.p;
        final View motionView = listView.getChildAt(motionPosition - listView.E);
        final int oldTop = motionView == null ? 0 : motionView.getTop();

        // Check to see if we have bumped into the scroll limit
        boolean atEnd = motionView != null && (oldTop != listView.r);
        if (more && !atEnd) {
            listView.invalidate();
            // lastFlingY advances only on frames that continue, so the next delta is measured from
            // this frame.
            lastFlingY = y;
            listView.post(this);
        } else {
            finishFling();
        }
    }
}

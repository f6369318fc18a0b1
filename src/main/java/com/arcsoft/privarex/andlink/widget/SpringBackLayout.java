/*
 * Single-child layout that lets a horizontal camera list be dragged past its first or last
 * highlighted item and then springs back. onInterceptTouchEvent records the touch-down position
 * and decides when to take the gesture. onTouchEvent then moves the content by a fraction of the
 * drag. On release it starts a Scroller, which computeScroll drives back to the scroll position
 * saved at touch-down. While that animation runs, every touch is intercepted and consumed without
 * effect.
 */
package com.arcsoft.privarex.andlink.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.adapter.CameraListAdapter;
import com.arcsoft.privarex.widget.SpeedRecyclerView;

public class SpringBackLayout extends LinearLayout {
    private final String TAG = getClass().getSimpleName();
    private Scroller scroller;
    /**
     * Length of the spring-back animation in milliseconds, passed to Scroller.startScroll.
     */
    private final int scrollDuration = 100;
    /**
     * Fraction of the finger movement applied to the content, so the content moves a fifth as far
     * as the finger.
     */
    private final float scrollRatio = 0.2f;
    private View childView;
    private SpeedRecyclerView recyclerView;
    /**
     * These are saved at ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures the drag and
     * the spring-back target against them.
     */
    private int downScrollX;
    private int downX;
    private int upScrollX;

    public SpringBackLayout(Context context) {
        this(context,null);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpringBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // More than one child throws at inflation; with no child, getChildAt returns null,
        // childView stays null and no drag is ever intercepted.
        if (getChildCount()>1) {
            throw new RuntimeException(SpringBackLayout.class.getSimpleName() +"only support one child widget");
        }

        childView = getChildAt(0);
        if (childView instanceof SpeedRecyclerView) {
            recyclerView = (SpeedRecyclerView) childView;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that arrive while the spring-back runs are swallowed: the method still returns
        // true, but nothing moves.
        if (scroller.isFinished()) {
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.debug(TAG, "onTouchEvent ACTION_DOWN");
                    break;

                case MotionEvent.ACTION_MOVE:
                    Logger.debug(TAG, "onTouchEvent ACTION_MOVE");
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // Example: touch-down at x=100 with the finger now at 200 gives scrollTo(-20),
                    // shifting the content 20 px right; the offset is measured from the touch-down
                    // each time, not accumulated.
                    scrollTo((int) ((downX - x) * scrollRatio),0);
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.debug(TAG, "onTouchEvent ACTION_UP");
                    upScrollX = getScrollX();
                    int dx = upScrollX - downScrollX;
                    // Animates from the release offset back to downScrollX; e.g. a release at -20
                    // with downScrollX 0 gives dx=-20 and a +20 scroll over 100 ms.
                    scroller.startScroll(upScrollX,0,-dx,0,scrollDuration);
                    break;
            }
            // Forces a redraw, so computeScroll runs and advances the scroller.
            postInvalidate();
        }
        return true;
    }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            boolean result = false;
            // During the spring-back the gesture is taken from the child, so the list cannot
            // scroll mid-animation.
            if (!scroller.isFinished()){
                result = true;
            } else {
                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (childView instanceof SpeedRecyclerView) {
                            if (recyclerView.getAdapter().getItemCount()>1
                                    && ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation()==0) {
                                int currentPosition = ((CameraListAdapter) recyclerView.getAdapter()).getHighlightPosition();
                                // Dragging right while the first item is highlighted, or left
                                // while the last one is, hands the rest of the gesture to
                                // onTouchEvent.
                                if ((x - downX) > 0
                                        && currentPosition == 0) {
                                    Logger.debug(TAG, "滑到最左边时拦截成功");
                                    result = true;
                                }
                                else if ((x - downX) < 0
                                        && currentPosition ==recyclerView.getAdapter().getItemCount()-1) {
                                    Logger.debug(TAG, "滑到最右边时拦截成功");
                                    result = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        Logger.debug(TAG, "onInterceptTouchEvent ACTION_DOWN");
                        downScrollX = getScrollX();
                        downX = x;
                        break;
                }
            }
            return result;
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // computeScrollOffset returns false once the animation ends, which stops the redraw
            // loop and lets touches through again.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(),0);
                postInvalidate();
            }
        }
}

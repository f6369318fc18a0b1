/*
 * Lays its children out side by side as full-size horizontal pages and scrolls between them, by
 * drag, fling, snap or direct calls. The scroll offset is always a multiple of the width once
 * settled, with curScreen times width as the target; animated moves go through a Scroller whose
 * positions computeScroll applies frame by frame. onInterceptTouchEvent decides when a horizontal
 * drag takes over from the children, and onTouchEvent then moves, flings or snaps the pages. Page
 * changes also update the shared static DisplayInfo.offsetX and notify the PageListener, which is
 * called without a null check and so must be set before any page change.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.arcsoft.privarex.Logger;
import com.arcsoft.ipcameratablet.display.DisplayInfo;

public class ScrollLayout extends ViewGroup
{
    private Scroller scroller;
    /**
     * Index of the page the layout is on or animating toward, kept within 0 to childCount - 1 by
     * the methods that set it.
     */
    private int curScreen;
    private int defaultScreen = 0;
    private float lastMotionX;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private int touchSlop;
    private int dragState = TOUCH_STATE_REST;
    /**
     * Set from outside to stop a horizontal move from starting a drag; reset on every down, up and
     * cancel seen by the intercept check.
     */
    private boolean touchOnSettingsSwitch = false;
    private PageListener pageListener;
    private VelocityTracker velocityTracker;

    public ScrollLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        scroller = new Scroller(context, new DecelerateInterpolator());
        curScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childLeft = 0;
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE)
            {
                final int childWidth = childView.getMeasuredWidth();
                // Each visible child is placed right after the previous one, so with an 800-pixel
                // width page 2 spans 1600 to 2400; GONE children take no slot.
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, because each child is measured with the layout's own
        // specs and so fills exactly one page.
        if (widthMode != MeasureSpec.EXACTLY)
        {
           throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY)
        {
           throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-applying the offset after measuring keeps the current page aligned when the width
        // changes.
        scrollTo(curScreen * width, 0);
    }

    public void snapToNearestScreen()
    {
        final int width = getWidth();
        // Adding half a width rounds to the nearest page: width 800 and scrollX 1250 give (1250 +
        // 400) / 800 = 2; a zero width throws ArithmeticException.
        int nearestScreen = (getScrollX() + width / 2) / width;
        scrollToScreen(nearestScreen);
    }

    public void scrollToScreen(int whichScreen)
    {
        animateToScreen(whichScreen, 0);
    }

    public void animateToScreen(int whichScreen, int duration)
    {
       // Out-of-range targets are clamped, so 5 with three children becomes 2 and -1 becomes 0.
       whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
       // Already at the target means no animation and curScreen is left as it is.
       if (getScrollX() == (whichScreen * getWidth()))
       {
           return;
       }

       int delta = whichScreen * getWidth() - getScrollX();
       // The Scroller only computes positions; computeScroll applies them.
       scroller.startScroll(getScrollX(), 0, delta, 0, 350);
       curScreen = whichScreen;
       invalidate();
    }

    public void setToScreen(int whichScreen)
    {
       // Jumps without animation and without updating DisplayInfo.offsetX or notifying the
       // listener.
       curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
       scrollTo(curScreen * getWidth(), 0);
    }

    public boolean hasPreviousScreen()
    {
       return curScreen != 0;
    }

    public boolean hasNextScreen()
    {
       return curScreen != (getChildCount() - 1);
    }

    public void scrollToPrevious()
    {
       if (curScreen > 0)
       {
           animateToScreen(curScreen - 1, 300);
           // The shared page index is shifted by one rather than set, so it moves in step with
           // curScreen.
           DisplayInfo.offsetX -= 1;
           pageListener.onPageChanged(DisplayInfo.offsetX);
       }
    }

    public void scrollToNext()
    {
       if (curScreen < (getChildCount() - 1))
       {
           animateToScreen(curScreen + 1, 300);
           DisplayInfo.offsetX += 1;
           pageListener.onPageChanged(DisplayInfo.offsetX);
       }
    }

    public void snapToPage(int whichScreen)
    {
        if (whichScreen < 0 || whichScreen>= getChildCount() || whichScreen == curScreen)
        {
           return;
        }

        animateToScreen(whichScreen, 300);
        // Unlike the previous/next moves, the shared page index is set outright to the target
        // page.
        DisplayInfo.offsetX = whichScreen;
        pageListener.onPageChanged(DisplayInfo.offsetX);
    }

    public int getCurScreen()
    {
       return curScreen;
    }

    public int getPage()
    {
       return DisplayInfo.offsetX;
    }

    public void setTouchOnSettingsSwitch(boolean touchOnSettingsSwitch)
    {
       this.touchOnSettingsSwitch = touchOnSettingsSwitch;
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Schedules another frame; the loop ends once computeScrollOffset reports the
            // animation finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (velocityTracker == null)
        {
           velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();

        switch (action)
        {
           case MotionEvent.ACTION_DOWN:
               //查看是否还有滑动的动作
               if (!scroller.isFinished())
               {
                   // A touch stops a running page animation where it is, so the drag continues
                   // from the current offset.
                   scroller.abortAnimation();
               }
               lastMotionX = x;
               break;

           case MotionEvent.ACTION_MOVE:
               // A positive delta means the finger moved left, which scrolls the content right
               // toward the next page.
               int deltaX = (int) (lastMotionX - x);
               if (!hasPreviousScreen() && deltaX < 0)
               {
                   // Dragging past the first page is slowed to a third: a 30-pixel move right
                   // gives -10.
                   deltaX = (int) (lastMotionX - x) / 3;
               }

               if (!hasNextScreen() && deltaX > 0)
               {
                   deltaX = (int) (lastMotionX - x) / 3;
               }

               lastMotionX = x;
               scrollBy(deltaX, 0);
               break;

           case MotionEvent.ACTION_UP:
               final VelocityTracker velocityTracker = this.velocityTracker;
               // 1000 gives velocity in pixels per second.
               velocityTracker.computeCurrentVelocity(1000);

               int velocityX = (int) velocityTracker.getXVelocity();
               Logger.info("View", "scroll layout onTouchEvent ACTION_UP velocityX : "+velocityX+" mCurScreen : "+curScreen+" curentPage : "+DisplayInfo.offsetX);
               // A rightward fling faster than 600 px/s goes back one page, a leftward one goes
               // forward; anything slower snaps to whichever page is nearer.
               if (velocityX > 600 && curScreen > 0)
               {
                   scrollToScreen(curScreen - 1);
                   DisplayInfo.offsetX -= 1;
                   pageListener.onPageChanged(DisplayInfo.offsetX);
               }
               else if (velocityX < -600 && curScreen < (getChildCount() - 1))
               {
                   scrollToScreen(curScreen + 1);
                   DisplayInfo.offsetX += 1;
                   pageListener.onPageChanged(DisplayInfo.offsetX);
               }
               else
               {
                   final int oldScreen = curScreen;
                   snapToNearestScreen();
                   if (curScreen != oldScreen)
                   {
                       // The shared page index moves by the same amount as curScreen, e.g.
                       // snapping from page 1 to 2 adds 1.
                       DisplayInfo.offsetX += curScreen - oldScreen;
                       pageListener.onPageChanged(DisplayInfo.offsetX);
                   }
               }

               // Recycling here makes the next gesture obtain a fresh tracker.
               if (this.velocityTracker != null)
               {
                   this.velocityTracker.recycle();
                   this.velocityTracker =null;
               }
               dragState = TOUCH_STATE_REST;
               break;

           case MotionEvent.ACTION_CANCEL:
               dragState = TOUCH_STATE_REST;
               break;

           default:
               break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While this flag is set, nothing is intercepted and the children receive every event.
        if (DisplayInfo.isInitialized)
        {
            return false;
        }

        final int action = event.getAction();

        if ((action == MotionEvent.ACTION_MOVE) && (dragState != TOUCH_STATE_REST) && !touchOnSettingsSwitch)
        {
            // already dragging: keep intercepting
           return true;
        }

        final float x = event.getX();

        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                final int xdiff = (int) Math.abs(lastMotionX - x);
                // Only horizontal travel beyond the system touch slop starts a drag, and only when
                // the settings-switch flag is clear.
                if (xdiff > touchSlop)
                {
                   if (!touchOnSettingsSwitch)
                   {
                       dragState = TOUCH_STATE_SCROLLING;
                   }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                // A down during a running animation is intercepted at once, so the user can catch
                // the moving page.
                dragState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // The flag is cleared at the start of each gesture, so it must be set again during
                // that gesture to take effect.
                touchOnSettingsSwitch = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragState = TOUCH_STATE_REST;
                touchOnSettingsSwitch = false;
                break;

            default:
                break;
        }

        // Returning true hands the rest of the gesture to onTouchEvent, which continues from the
        // lastMotionX recorded here.
        return dragState != TOUCH_STATE_REST ? true : false;
    }

    public void setPageListener(PageListener listener)
    {
        this.pageListener = listener;
    }
}

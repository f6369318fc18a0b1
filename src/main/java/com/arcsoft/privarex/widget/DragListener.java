/*
 * Turns single-finger gestures on a Timeline into scrolling. A down starts a drag, each scroll
 * event passes the finger's horizontal movement to the timeline callback, and a fast enough fling
 * starts the timeline's scroller. The scrolling flag gates onScroll: it is set on down and cleared
 * by a single tap or by setScrolling, and setScrolling(false) also reports scroll state 3 to the
 * delegate. The two-argument constructor ignores its second argument.
 */
package com.arcsoft.privarex.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.privarex.Logger;

class DragListener
  implements GestureDetector.OnGestureListener
{
  private float lastX;
  private boolean scrolling;
  final Timeline timeline;
  
  private DragListener(Timeline timeline)
  {
    this.timeline = timeline;
  }
  
  DragListener(Timeline timeline, DragListener unused)
  {
    this(timeline);
  }
  
  public boolean getScrolling()
  {
    return scrolling;
  }
  
  @Override
  public boolean onDown(MotionEvent e)
  {
    Logger.error("Timeline", "timeline onDown....");
    // lastX is the base for the first onScroll delta of this gesture.
    lastX = e.getX();
    scrolling = true;
    if (timeline.delegate != null) {
      timeline.delegate.onScrollStateChanged(timeline, 2);
    }
    timeline.updateDateAt((float)(timeline.viewWidth / 2));
    return false;
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (Math.abs(velocityX) > timeline.flingFactor)
    {
      timeline.handler.removeMessages(1);
      // The minimum fling velocity is taken off in the fling's direction before scaling: view
      // width 1000, velocity 3000, minimum 500 and divisor 10000 give 1000 * 2500 / 10000 = 250
      // pixels.
      int delta = (int)(timeline.viewWidth * (velocityX - Math.signum(velocityX) * timeline.minFlingVelocity) / timeline.flingVelocityDivisor);
      Logger.error("Timeline", "timeline onFling.... velocityX : " + velocityX + " delta : " + delta + " MIN_FLING_VELOCITY : " + timeline.minFlingVelocity + " MAX_FLING_VELOCITY : " + timeline.maxFlingVelocity + " mDensScaleFactor : " + timeline.density);
      timeline.scroller.startScroll(timeline.getScrollX(), 0, delta, 0, 3000);
    }
    return true;
  }
  
  @Override
  public void onLongPress(MotionEvent e) {}
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    Logger.error("Timeline", "timeline onScroll....");
    if (scrolling)
    {
      // Uses the finger's own movement since the last event rather than distanceX, so dx is
      // positive when the finger moves right.
      float dx = e2.getX() - lastX;
      lastX = e2.getX();
      timeline.callback.scrollBy(dx);
    }
    return false;
  }
  
  @Override
  public void onShowPress(MotionEvent e)
  {
    Logger.error("Timeline", "timeline onShowPress....");
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    Logger.error("Timeline", "timeline onSingleTapUp....");
    // Clears the flag without the delegate call that setScrolling makes.
    scrolling = false;
    return false;
  }
  
  public void setScrolling(boolean scrolling)
  {
    this.scrolling = scrolling;
    if ((timeline.delegate != null) && (!scrolling)) {
      timeline.delegate.onScrollStateChanged(timeline, 3);
    }
  }
}

/*
 * Turns pinch gestures on a Timeline into flingBy calls on its callback, and keeps drag scrolling
 * off while a pinch is under way.
 */
package com.arcsoft.privarex.widget;

import android.view.ScaleGestureDetector;

import com.arcsoft.privarex.Logger;

class ScaleListener
  implements ScaleGestureDetector.OnScaleGestureListener
{
  private float focusX;
  private float lastSpan;
  private boolean scaling;
  final Timeline timeline;
  
  private ScaleListener(Timeline timeline)
  {
    this.timeline = timeline;
  }
  
  ScaleListener(Timeline timeline, ScaleListener unused)
  {
    this(timeline);
  }
  
  public boolean getScaling()
  {
    return scaling;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector)
  {
    float currentSpan = detector.getCurrentSpan();
    // The span change since the last event, tracked here through lastSpan: spans of 200 then 230
    // give 30.
    float spanDelta = currentSpan - lastSpan;
    lastSpan = currentSpan;
    // The horizontal centre of the view is passed as the centre.
    float centerX = timeline.viewWidth / 2.0F;
    timeline.callback.flingBy(centerX, spanDelta);
    return false;
  }
  
  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector)
  {
    Logger.info("Timeline", "Timeline scale begin!!!!!!!!!!!");
    focusX = detector.getFocusX();
    lastSpan = detector.getCurrentSpan();
    // Ends any drag, which also reports scroll state 3 to the delegate, before the scale starts.
    timeline.dragListener.setScrolling(false);
    scaling = true;
    // Returning true lets the detector go on to send onScale events for this gesture.
    return true;
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector)
  {
    Logger.info("Timeline", "Timeline scale end!!!!!!!!!!!");
    timeline.dragListener.setScrolling(false);
    scaling = false;
  }
  
  public void setScaling(boolean scaling)
  {
    this.scaling = scaling;
  }
}

/*
 * Events a Timeline reports outward: a data item and time with whether the user caused them, drag,
 * playing and integer scroll-state changes, seek completion, time updates and the timeline's
 * start.
 */
package com.arcsoft.privarex.widget;

import com.arcsoft.closeli.data.TimelineItem;

public abstract interface TimelineDelegate
{
  public abstract void onDataChanged(TimelineItem item, long time, boolean byUser);
  
  public abstract void onDragChanged(boolean dragging);
  
  public abstract void onPlayingChanged(boolean paramBoolean);
  
  public abstract void onScrollStateChanged(Timeline timeline, int scrollState);
  
  public abstract void onSeekComplete(boolean isStart, long time);
  
  public abstract void onTimeChanged(long time);
  
  public abstract void onTimelineStart();
}

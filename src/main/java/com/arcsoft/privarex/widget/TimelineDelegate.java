package com.arcsoft.privarex.widget;

import com.arcsoft.closeli.data.TimelineItem;

/**
 * Outside observer of a timeline. The drag listener passes 2 to onScrollStateChanged on touch down
 * and 3 when scrolling stops.
 */
public abstract interface TimelineDelegate
{
  public abstract void onDataChanged(TimelineItem paramTimelineItem, long paramLong, boolean paramBoolean);
  
  public abstract void onDragChanged(boolean paramBoolean);
  
  public abstract void onPlayingChanged(boolean paramBoolean);
  
  public abstract void onScrollStateChanged(Timeline paramTimeline, int paramInt);
  
  public abstract void onSeekComplete(boolean paramBoolean, long paramLong);
  
  public abstract void onTimeChanged(long paramLong);
  
  public abstract void onTimelineStart();
}

/*
 * Mutable tick geometry and index tied to one Timeline; weight starts at 1 and the other ints at
 * zero, and the two-argument constructor ignores its second argument.
 */
package com.arcsoft.privarex.widget;

class TickConfig
{
  public int height;
  public int index;
  final Timeline timeline;
  public int weight;
  public int width;
  public int x;
  public int y;
  
  private TickConfig(Timeline timeline)
  {
    this.timeline = timeline;
    weight = 1;
  }
  
  TickConfig(Timeline timeline, TickConfig unused)
  {
    this(timeline);
  }
}

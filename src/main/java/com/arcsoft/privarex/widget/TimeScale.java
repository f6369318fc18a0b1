/*
 * Two timeline scale units, Day and Hour, in that ordinal order.
 */
package com.arcsoft.privarex.widget;

public enum TimeScale
{
  Day,
  Hour
}

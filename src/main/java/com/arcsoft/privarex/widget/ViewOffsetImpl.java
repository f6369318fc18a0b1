/*
 * Each method shifts along one axis, with the group and the pixel offset supplied by the caller.
 */
package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

/**
 * Shifts all children of a group by a pixel amount (see ViewOffsetCompat).
 */
interface ViewOffsetImpl
{
  void offsetChildrenVertical(ViewGroup group, int offset);

  void offsetChildrenHorizontal(ViewGroup group, int offset);
}

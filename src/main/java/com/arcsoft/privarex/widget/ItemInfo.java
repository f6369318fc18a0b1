/*
 * Holder pairing an object with an integer position and a scrolling flag.
 */
package com.arcsoft.privarex.widget;

class ItemInfo
{
  Object object;
  int position;
  boolean scrolling;
}

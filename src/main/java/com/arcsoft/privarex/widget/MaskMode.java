/*
 * Three constants: NONE, MASK and MASKREV, with no behaviour attached here.
 */
package com.arcsoft.privarex.widget;

public enum MaskMode
{
  NONE,
  MASK,
  MASKREV
}

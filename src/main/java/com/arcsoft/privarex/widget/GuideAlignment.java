/*
 * Read by GuideView.onLayout; anything but RIGHT_TOP, null included, is laid out as BOTTOM.
 */
package com.arcsoft.privarex.widget;

/** Where a GuideView places its hint view relative to the highlighted target. */
public enum GuideAlignment {
    BOTTOM,
    RIGHT_TOP
}

/*
 * Read by GuideView.cutOut; anything but CIRCULAR, null included, cuts a rectangle.
 */
package com.arcsoft.privarex.widget;

/** Shape of the hole a GuideView cuts around its target. */
public enum GuideShape {
    RECTANGULAR,
    CIRCULAR
}

/*
 * Callbacks the motion region dialog makes for its full, custom and cancel buttons, each receiving
 * the dialog itself.
 */
package com.arcsoft.privarex.widget;

public interface MotionRegionListener
{
    public abstract void onFullRegionSelected(MotionRegionDialog dialog);
    public abstract void onCustomRegionSelected(MotionRegionDialog dialog);
    public abstract void onRegionCancel(MotionRegionDialog dialog);
}

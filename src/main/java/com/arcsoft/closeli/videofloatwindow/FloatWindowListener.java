package com.arcsoft.closeli.videofloatwindow;

/**
 * What the user does with a {@link FloatWindow}: a tap (restore asks to reopen the app) and a drag
 * to a new screen position.
 */
public interface FloatWindowListener {

    void onFloatWindowClick(FloatWindow floatWindow, boolean restore);

    /** The window's new top-left corner in raw screen coordinates. */
    void onPositionChanged(int x, int y);
}

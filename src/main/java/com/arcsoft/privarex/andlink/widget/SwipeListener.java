/*
 * Two callbacks marking the start and the end of a swipe.
 */
package com.arcsoft.privarex.andlink.widget;

public interface SwipeListener {

    public void onSwipeStart();

    public void onSwipeEnd();
}

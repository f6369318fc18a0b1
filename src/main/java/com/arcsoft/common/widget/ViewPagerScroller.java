package com.arcsoft.common.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** The scroller put into a ViewPager so its page changes animate with the given interpolator. */
public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}

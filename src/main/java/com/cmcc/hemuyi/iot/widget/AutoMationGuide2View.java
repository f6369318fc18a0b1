/*
 * Relative layout whose startGuideAnimation fades the view in from 0.1 to full opacity over
 * DURATION milliseconds; it keeps no other state.
 */
package com.cmcc.hemuyi.iot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * Guide over the action part of a new automation: it fades in when the guide starts.
 */
public class AutoMationGuide2View extends RelativeLayout {

    public final long DURATION = 300;

    public AutoMationGuide2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startGuideAnimation() {
        // Because the animation starts at 0.1, the view is faintly visible from the first frame.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(DURATION);
        startAnimation(animation);
    }
}

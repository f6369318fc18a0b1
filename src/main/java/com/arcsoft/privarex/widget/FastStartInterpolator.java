/*
 * Runs the accelerate-decelerate curve at double speed: input 0.25 is evaluated as 0.5, and any
 * input from 0.5 on gives 1.
 */
package com.arcsoft.privarex.widget;

import android.view.animation.AccelerateDecelerateInterpolator;

class FastStartInterpolator extends AccelerateDecelerateInterpolator {
    @Override
    public float getInterpolation(float input) {
        return super.getInterpolation(Math.min(1.0f, input * 2));
    }
}

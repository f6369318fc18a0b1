/*
 * Both methods default to doing nothing, so an implementer may override either one, both, or
 * neither.
 */
package com.arcsoft.privarex.widget;

import android.view.MotionEvent;

/**
 * Receives the touches of the player area. Implementers override the form they need: every raw
 * event, or a finished tap at its screen position.
 */
public interface PlayerTouchListener {
    default void onTouch(MotionEvent event) {
    }

    default void OnTouched(float rawX, float rawY) {
    }
}

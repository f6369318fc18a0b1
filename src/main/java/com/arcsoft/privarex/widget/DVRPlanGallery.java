/*
 * A Gallery that moves exactly one item per fling: the fling's direction is turned into a D-pad
 * key press and its velocity is ignored.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DVRPlanGallery extends Gallery {

	public DVRPlanGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (end x greater than start x) sends DPAD_LEFT, stepping to the
		// previous item; returning true marks the fling as handled.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

}

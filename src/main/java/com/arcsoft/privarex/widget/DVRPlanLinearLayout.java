/*
 * A LinearLayout that does not pass its pressed state down, so pressing it leaves its children's
 * pressed look unchanged.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DVRPlanLinearLayout extends LinearLayout {

	public DVRPlanLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DVRPlanLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// Do nothing
	}
}

/*
 * A RelativeLayout that implements Checkable and exposes its checked flag as the platform's
 * state_checked drawable state, so state-list drawables on the layout can show a checked look.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	// For drawable state
	private final static int[] checkedStateSet = { android.R.attr.state_checked };

	private boolean checked;

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks the base class for one spare slot, which mergeDrawableStates fills with
		// state_checked when the layout is checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}

		return drawableState;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean isChecked) {
		// Rebuilds the drawable state only on a real change, so repeated calls with the same value
		// cost nothing.
		if (this.checked != isChecked) {
			this.checked = isChecked; 
			refreshDrawableState();
		}
	}
		
	@Override
	public void toggle() {
		setChecked(!checked);
	}

}

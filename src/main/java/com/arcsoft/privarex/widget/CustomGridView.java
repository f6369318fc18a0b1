/*
 * A GridView that measures to the full height of all its rows by replacing the height spec with a
 * very large AT_MOST bound. measuring is true from a measure call until the following layout.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView {
	private boolean measuring = false;

	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		// Shifting right by 2 keeps the size inside the bits a MeasureSpec leaves for size, since
		// its top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Reports whether onMeasure has run without a following onLayout yet.
	 */
	public boolean isMeasuring() {
		return measuring;
	}
}

/*
 * Renders one tab label of an UnderlineTabPageIndicator. Its style comes from the
 * vpiTabPageIndicatorStyle attribute, and its width is measured against that indicator's
 * minTabWidth.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.content.Context;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

class TabView extends TextView {

	final UnderlineTabPageIndicator indicator;
	int index;

	public TabView(UnderlineTabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		this.indicator = indicator;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Narrow tabs are stretched to the minimum width with their content centered
		if (indicator.minTabWidth > 0 && getMeasuredWidth() < indicator.minTabWidth) {
			// Example: a measured width of 60 with a minimum of 100 gives 20 pixels of padding on
			// each side, and the second measure fixes the width at exactly 100.
			int padding = (indicator.minTabWidth - getMeasuredWidth()) / 2;
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(indicator.minTabWidth,
							MeasureSpec.EXACTLY), heightMeasureSpec);
			setPadding(padding, 0, padding, 0);
		} else if (indicator.minTabWidth > 0 && getMeasuredWidth() > indicator.minTabWidth) {
			// Wider tabs are measured again with an exact spec at their own measured width.
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
							MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		setCompoundDrawablePadding(7);
	}

	public int getIndex() {
		return index;
	}
}

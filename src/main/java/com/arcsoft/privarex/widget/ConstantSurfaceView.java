/*
 * A SurfaceView whose height is always derived from its width at a 16:9 ratio.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class ConstantSurfaceView extends SurfaceView {
	private  static final float aspectRatio[]={16,9};
	
	public ConstantSurfaceView(Context context) {
		super(context);
	}

	public ConstantSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSz = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is width times 9/16, truncated, e.g. width 1080 gives 607.5 and so 607.
		int heightSz = (int)(widthSz*aspectRatio[1]/aspectRatio[0]);

        int heightMeasureSpecOut = View.MeasureSpec.makeMeasureSpec(heightSz, View.MeasureSpec.EXACTLY);
        int widthMeasureSpecOut = View.MeasureSpec.makeMeasureSpec(widthSz, View.MeasureSpec.EXACTLY);
        // Both sizes are passed as EXACTLY, so the parent's height limit is ignored and the width
        // size is used whatever its mode.
        super.onMeasure(widthMeasureSpecOut, heightMeasureSpecOut);
	}
	
}

/*
 * Passes every size change to one listener after the base class has handled it. The listener gets
 * the new and the old width and height; on the first layout the old size is 0 by 0.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that reports its size changes (e.g. when the soft keyboard opens). */
public class ResizedRelativeLayout extends RelativeLayout {

    private OnResizeListener onResizeListener;

    public ResizedRelativeLayout(Context context) {
        super(context);
    }

    public ResizedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are only handled by RelativeLayout.
        if (onResizeListener != null) {
            onResizeListener.onResize(w, h, oldw, oldh);
        }
    }
}

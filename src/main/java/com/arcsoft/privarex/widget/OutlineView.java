/*
 * Draws an orange rectangular outline around the view's full bounds. The paint is set up once in
 * the constructor and reused on every draw, with its stroke width set to twice the divider_medium
 * dimension.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.hemuyi.R;

public class OutlineView extends View {

    private Paint outlinePaint = new Paint();

    private Rect bounds = new Rect();

    public OutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this call the framework may skip onDraw, and the outline would never appear.
        this.setWillNotDraw(false);

        outlinePaint.setColor(Color.parseColor("#EA541F"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(getResources().getDimensionPixelSize(
                R.dimen.divider_medium) * 2);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();
        // A stroke is centred on the rectangle's edge, so the outer half of the doubled width
        // falls outside the view and is clipped; the visible border is about one divider_medium
        // thick.
        bounds.set(0, 0, width, height);
        canvas.drawRect(bounds, outlinePaint);

        super.onDraw(canvas);
    }
}

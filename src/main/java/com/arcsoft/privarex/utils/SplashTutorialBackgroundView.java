/*
 * setPosition and setDegree only store their values and do not redraw, so a caller must invalidate
 * after them. setDrawables invalidates by itself.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the tutorial pager: cross-fades from the current page's drawable to the next
 * one as the pager scrolls.
 */
public class SplashTutorialBackgroundView extends View {
    private Drawable[] drawables;
    private int position;
    private float degree;

    public SplashTutorialBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The fraction (0 to 1) scrolled toward the next page.
     */
    public void setDegree(float degree) {
        this.degree = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawables == null || drawables.length == 0)
            return;
        // With degree 0.25, the current page is drawn at alpha 191 and the next page over it at
        // 63. At degree 0, only the current page is drawn.
        drawLayer(canvas, position, 1f - degree);
        if (degree > 0f)
            drawLayer(canvas, position + 1, degree);
    }

    private void drawLayer(Canvas canvas, int index, float alpha) {
        // An index with no drawable, such as the page after the last, draws nothing, and so does a
        // null entry.
        if (index < 0 || index >= drawables.length || drawables[index] == null)
            return;
        Drawable d = drawables[index];
        d.setBounds(0, 0, getWidth(), getHeight());
        d.setAlpha((int) (alpha * 255));
        d.draw(canvas);
    }
}

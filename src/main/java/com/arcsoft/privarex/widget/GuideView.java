/*
 * Covers the whole activity window with a tinted layer, punches transparent holes over the target
 * views and positions the hint view beside the first target. GuideViewBuilder fills the
 * package-visible fields before show, which attaches the overlay to the window's decor view; hide
 * detaches it again. Positions are recomputed from the targets' window locations on every layout
 * and draw, so the targets must already be laid out for the holes to land on them.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Newbie-guide overlay: dims the activity, cuts a hole around the target view (and an optional
 * second target) and shows a hint view next to it. A tap on the overlay hides it when cancelable.
 * Built by GuideViewBuilder.
 */
public class GuideView extends FrameLayout {
    private final Activity activity;
    View target;
    View extraTarget;
    private View content;
    GuideAlignment alignment = GuideAlignment.BOTTOM;
    GuideShape shape = GuideShape.RECTANGULAR;
    int offsetX;
    int offsetY;
    int radius;
    int color = 0xB2000000;
    boolean cancelable;
    private boolean showing;
    /**
     * CLEAR makes every pixel it draws fully transparent, turning shapes drawn with this paint
     * into holes in the tint.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        // FrameLayout skips onDraw by default, and the tint and holes are drawn there.
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    hide();
                }
            }
        });
    }

    /**
     * Replaces any earlier hint view; null leaves the overlay without one, and onLayout then
     * places nothing.
     */
    void setContent(View content) {
        if (this.content != null) {
            removeView(this.content);
        }
        this.content = content;
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        // Ignored while showing, because the view would otherwise be added to the decor a second
        // time while it already has a parent.
        if (showing) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void hide() {
        // Works even when the overlay was never shown or was removed elsewhere, since only an
        // actual parent is asked to remove it.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
    }

    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Converts the view's window position into this overlay's coordinates: overlay at (0, 50) and
     * a 200 by 80 target at (100, 300) give 100, 250, 300, 330. Returns null for a missing view so
     * callers skip it.
     */
    private RectF boundsOf(View view) {
        if (view == null) {
            return null;
        }
        int[] self = new int[2];
        int[] loc = new int[2];
        getLocationInWindow(self);
        view.getLocationInWindow(loc);
        float left = loc[0] - self[0];
        float top = loc[1] - self[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        RectF rect = boundsOf(target);
        if (content == null || rect == null) {
            return;
        }
        int cw = content.getMeasuredWidth();
        int ch = content.getMeasuredHeight();
        int x;
        int y;
        // RIGHT_TOP puts the hint's bottom-left corner at the target's top-right corner. Otherwise
        // the hint is centred under the target, e.g. a 240-wide hint under a target centred at x
        // 200 starts at x 80. The offsets shift either placement.
        if (alignment == GuideAlignment.RIGHT_TOP) {
            x = (int) rect.right + offsetX;
            y = (int) rect.top - ch + offsetY;
        } else {
            x = (int) rect.centerX() - cw / 2 + offsetX;
            y = (int) rect.bottom + offsetY;
        }
        content.layout(x, y, x + cw, y + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer lets CLEAR erase only the tint; without it, CLEAR would also erase
        // the activity beneath the overlay.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(color);
        cutOut(canvas, boundsOf(target));
        cutOut(canvas, boundsOf(extraTarget));
        canvas.restoreToCount(save);
    }

    private void cutOut(Canvas canvas, RectF rect) {
        if (rect == null) {
            return;
        }
        if (shape == GuideShape.CIRCULAR) {
            // A positive radius fixes the circle size; otherwise the diameter matches the target's
            // longer side, e.g. a 200 by 80 target gets radius 100.
            float r = radius > 0 ? radius : Math.max(rect.width(), rect.height()) / 2;
            canvas.drawCircle(rect.centerX(), rect.centerY(), r, clearPaint);
        } else {
            // Here radius rounds the corners; the default 0 gives a sharp rectangle.
            canvas.drawRoundRect(rect, radius, radius, clearPaint);
        }
    }
}

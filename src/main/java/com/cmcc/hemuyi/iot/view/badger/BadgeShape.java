/*
 * Computes the badge rectangle from the host bounds and hands it to a subclass's onDraw. The same
 * Rect object is reused and returned by every draw.
 */
package com.cmcc.hemuyi.iot.view.badger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The outline of a badge: placed in the top right corner of the decorated drawable, as high as
 * its padding leaves of the drawable (at least minSize) and aspectRatio times as wide.
 */
public abstract class BadgeShape {
    private final float padding;
    private final float aspectRatio;
    private final int minSize;
    private final Rect region = new Rect();

    protected BadgeShape(float padding, float aspectRatio, int minSize) {
        this.padding = padding;
        this.aspectRatio = aspectRatio;
        this.minSize = minSize;
    }

    /** Draws the badge into bounds, the bounds of the decorated drawable; returns where it went. */
    public Rect draw(Canvas canvas, Rect bounds, Paint badgePaint) {
        // padding is the fraction of the height left out. Bounds 100 high with padding 0.5 give
        // 50, which is raised to minSize if smaller.
        int height = Math.max(minSize, (int) (bounds.height() * (1 - padding)));
        // For example, height 50 and aspectRatio 1.5 give width 75; the cast truncates.
        int width = (int) (height * aspectRatio);
        // Anchored to the top right corner; a badge wider than the bounds reaches past their left
        // edge.
        region.set(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        onDraw(canvas, region, badgePaint);
        // The returned Rect is overwritten by the next draw, so callers must copy it to keep it.
        return region;
    }

    protected abstract void onDraw(Canvas canvas, Rect bounds, Paint badgePaint);
}

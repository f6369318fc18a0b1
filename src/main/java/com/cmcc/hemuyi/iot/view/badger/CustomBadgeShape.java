/*
 * Draws an oval badge ringed by a border in the theme's primary colour. The border oval is painted
 * first and the badge oval on top of it.
 */
package com.cmcc.hemuyi.iot.view.badger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.cmcc.hemuyi.R;

public class CustomBadgeShape extends BadgeShape {

    /**
     * Reused on every draw so no rectangle is allocated per frame.
     */
    private final RectF region = new RectF();
    private final Paint paint = new Paint();

    public CustomBadgeShape(Context context, float padding, int minSize) {
        super(padding, 1.0f, minSize);
        paint.setAntiAlias(true);
        paint.setColor(getBorderColor(context));
    }

    private static int getBorderColor(Context context) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // Falls back to transparent, so no border shows when the theme does not resolve the
        // attribute.
        return theme.resolveAttribute(R.attr.colorPrimary, typedValue, true) ? typedValue.data : Color.TRANSPARENT;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds, Paint badgePaint) {
        // Draw a border oval 10% larger than the badge, then the badge itself on top
        float borderWidth = bounds.width() * .10f;
        float borderHeight = bounds.height() * .10f;
        // Each side grows by 10% of the size; for example, 20x20 bounds at the origin become an
        // oval from -2 to 22, that is 24x24.
        region.set(bounds);
        region.left -= borderWidth;
        region.top -= borderHeight;
        region.right += borderWidth;
        region.bottom += borderHeight;

        canvas.drawOval(region, paint);
        // Reset to the original bounds so the badge covers the border's centre and leaves a
        // visible ring.
        region.set(bounds);

        canvas.drawOval(region, badgePaint);
    }
}

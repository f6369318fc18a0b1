/*
 * While waving is on, each draw grows every circle by STEP pixels, fades it in proportion to its
 * radius and removes it once it reaches half the smaller side. A new circle starts whenever the
 * newest one has grown to SPACING pixels, and postInvalidateOnAnimation keeps the frames coming.
 * Turning waving off clears the circles, and the next draw returns early, which ends the loop.
 * Growth is counted per frame, not per unit of time.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles that spread from the centre and fade, while waving is on (a device search in progress).
 */
public class WaveView extends View {
	private static final float STEP = 2f;
	private static final float SPACING = 60f;

	private final List<WaveCircle> circles = new ArrayList<WaveCircle>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mbStartWaving;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setMbStartWaving(boolean start) {
		mbStartWaving = start;
		if (!start) {
			circles.clear();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A view of zero size draws nothing and does not schedule another frame.
		float max = Math.min(getWidth(), getHeight()) / 2f;
		if (!mbStartWaving || max <= 0) {
			return;
		}
		if (circles.isEmpty() || circles.get(circles.size() - 1).amplitude >= SPACING) {
			WaveCircle circle = new WaveCircle(this);
			circle.color = Color.rgb(0x3d, 0xb3, 0xf1);
			circles.add(circle);
		}
		// Walking backwards lets circles be removed without skipping the next one.
		for (int i = circles.size() - 1; i >= 0; i--) {
			WaveCircle circle = circles.get(i);
			if (circle.amplitude >= max) {
				circles.remove(i);
				continue;
			}
			paint.setColor(circle.color);
			// Linear fade: with a max of 150, a circle of radius 75 gets alpha 127.
			paint.setAlpha((int) (255 * (1f - circle.amplitude / max)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circle.amplitude, paint);
			circle.amplitude += STEP;
		}
		postInvalidateOnAnimation();
	}
}

/*
 * Draws a square view with one icon centered inside a ring, and animates a 45-degree arc around
 * the ring while status is 1. The two-argument constructor reads the icon and an extra size from
 * styled attributes, then builds a track paint and an arc paint with a 5 dp stroke. onMeasure
 * fixes a square size from the icon width, and onDraw picks the look from status; in status 1 it
 * schedules its own redraw every 100 ms. Statuses 0 and 2 draw the same track ring and icon.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.privarex.Styleable;
import com.cmcc.hemuyi.R;

public class AddCameraThirdPartCircleProgressView extends View {

	/**
	 * Static, so it is shared by all instances and rewritten by each constructor call.
	 */
	private static float screenDensity;
	private int status = -1; // 0: idle, 1: in progress, 2: Done
	/**
	 * Side length in pixels; it starts at 100 and grows in onMeasure when the icon is wider.
	 */
	private int viewSize = 100;
	private int extraSize = 100;
	private int arcAngle = 0;

	private Drawable icon;
	private Bitmap bitmap;
	private Paint trackPaint;
	private Paint arcPaint;
	private double strokeWidth;

	public AddCameraThirdPartCircleProgressView(Context context) {
		super(context);
	}

	public AddCameraThirdPartCircleProgressView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		status = 0;
		TypedArray t = context.obtainStyledAttributes(attrs,
				Styleable.AddCameraCircleProgressView);

		// Index 3 is the icon and index 2 the extra size added around a wide icon (default 100);
		// the cast requires the icon to be a BitmapDrawable.
		icon = t.getDrawable(3);
		this.bitmap = ((BitmapDrawable) icon).getBitmap();

		extraSize = t.getInt(2, 100);

		t.recycle();

		screenDensity = context.getResources().getDisplayMetrics().density;
		strokeWidth = 5 * screenDensity;

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeWidth((float) strokeWidth);
		trackPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_smart_config_pb_bg));

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth((float) strokeWidth);
		arcPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_camera_title));
	}

	public AddCameraThirdPartCircleProgressView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMiCurrentStatus(int status) {
		this.status = status;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The side grows only while it is smaller than the icon: a 120 px icon with extraSize 100
		// gives 220, while an 80 px icon keeps the side at 100. Once grown, the stored value is
		// kept on later passes.
		if (viewSize < bitmap.getWidth()) {
			viewSize = bitmap.getWidth() + extraSize;
		}
		setMeasuredDimension(viewSize, viewSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.transparent));

		int bmp_x = viewSize / 2 - bitmap.getWidth() / 2;
		// The view is square, so one offset centers the icon on both axes.
		int bmp_y = bmp_x;

		if (status == 0 /* Idle */) {
			// A radius of (viewSize - 20) / 2 leaves a 10 px inset on each side, matching the oval
			// used for the arc.
			canvas.drawCircle(viewSize / 2, viewSize / 2,
					(viewSize - 20) / 2, trackPaint);

			canvas.drawBitmap(bitmap, bmp_x, bmp_y, null);
		} else if (status == 1 /* In Progress */) {
			canvas.drawCircle(viewSize / 2, viewSize / 2,
					(viewSize - 20) / 2, trackPaint);
			RectF oval = new RectF();
			oval.left = 10;
			oval.top = 10;
			oval.right = viewSize - 10;
			oval.bottom = viewSize - 10;
			// Draws a 45-degree sweep from arcAngle; the angle then moves on 30 degrees, and the
			// 100 ms delayed redraw keeps the arc turning until status changes.
			canvas.drawArc(oval, arcAngle, 45, false, arcPaint);

			canvas.drawBitmap(bitmap, bmp_x, bmp_y, null);
			arcAngle = (arcAngle + 30) % 360;
			postInvalidateDelayed(100);

		} else if (status == 2 /* Done */) {
			canvas.drawCircle(viewSize / 2, viewSize / 2,
					(viewSize - 20) / 2, trackPaint);
			canvas.drawBitmap(bitmap, bmp_x, bmp_y, null);
		}
		super.onDraw(canvas);
	}
}

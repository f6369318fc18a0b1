/*
 * Draws a circular status indicator with a centered icon and a caption underneath, in one of three
 * looks chosen by an integer status: 0 draws a grey ring, 1 a track ring with a spinning 45-degree
 * arc, and 2 a solid coloured ring. The two-argument constructor reads the caption, text size and
 * three icons from styled attributes and builds all the paints. onMeasure sizes the view from the
 * icon and two strings, and onDraw picks the look from status. While status is 1, each draw
 * schedules the next one 100 ms later, which keeps the arc turning until the status changes.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.privarex.Styleable;
import com.cmcc.hemuyi.R;

public class AddCameraCircleProgressView extends View {

	/**
	 * Static, so each constructor call overwrites the value that every instance shares.
	 */
	private static float screenDensity;
	private static float scaledDensity;

	private int status = -1; // 0: idle, 1: in progress, 2: done
	private String text = null;
	private String hintText = null;
	private int textSize = 10;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private int circleSize = 100;

	private int textWidth = 0;
	/**
	 * Start angle in degrees of the spinning arc; it advances by 30 on each in-progress draw and
	 * stays in 0..330 because of the modulo.
	 */
	private int arcAngle = 0;

	private Drawable idleIcon;
	private Drawable progressIcon;
	private Drawable doneIcon;
	private Bitmap idleBitmap;
	private Bitmap progressBitmap;
	private Bitmap doneBitmap;
	private Paint idleCirclePaint;
	private Paint progressTrackPaint;
	private Paint progressArcPaint;
	private Paint idleTextPaint;
	private Paint progressTextPaint;
	private Paint doneTextPaint;
	private double strokeWidth;

	public AddCameraCircleProgressView(Context context) {
		super(context);
	}

	public AddCameraCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		status = 0;
		TypedArray t = context.obtainStyledAttributes(attrs,
				Styleable.AddCameraCircleProgressView);
		// Attributes are read by index: 0 is the caption, 1 the text size (default 10), and 3 to 5
		// the idle, in-progress and done icons.
		text = t.getString(0);
		textSize = t.getInt(1, 10);
		idleIcon = t.getDrawable(3);
		progressIcon = t.getDrawable(4);
		doneIcon = t.getDrawable(5);
		// The casts require each icon to be a BitmapDrawable, because onDraw and the size math use
		// the bitmaps directly.
		this.idleBitmap = ((BitmapDrawable) idleIcon).getBitmap();
		this.progressBitmap = ((BitmapDrawable) progressIcon).getBitmap();
		this.doneBitmap = ((BitmapDrawable) doneIcon).getBitmap();

		// Every attribute read has to happen before recycle, since the TypedArray must not be used
		// afterwards.
		t.recycle();

		hintText = getResources().getString(
				R.string.setup_smart_config_connectint_config_server);
		screenDensity = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Ring diameter is one and a half times the idle icon width; a 64 px icon gives 64 * 3 =
		// 192, shifted right once to 96.
		circleSize = (idleBitmap.getWidth() * 3) >> 1;
		// This is 2.5 dp in pixels, so at density 2 the stroke is 5 px.
		strokeWidth = 2.5 * screenDensity;

		idleCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		idleCirclePaint.setStyle(Paint.Style.STROKE);
		idleCirclePaint.setAntiAlias(true);
		idleCirclePaint.setStrokeWidth((float) strokeWidth);
		idleCirclePaint.setColor(getResources().getColor(
				R.color.clr_text_grey_2));

		progressTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressTrackPaint.setStyle(Paint.Style.STROKE);
		progressTrackPaint.setAntiAlias(true);
		progressTrackPaint.setStrokeWidth((float) strokeWidth);
		progressTrackPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_smart_config_pb_bg));

		progressArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressArcPaint.setStyle(Paint.Style.STROKE);
		progressArcPaint.setAntiAlias(true);
		progressArcPaint.setStrokeWidth((float) strokeWidth);
		progressArcPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_camera_title));

		idleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// textSize is multiplied by scaledDensity so it follows the user's font scale; 10 at
		// scaledDensity 2 gives 20 px.
		idleTextPaint.setTextSize(textSize * scaledDensity);
		idleTextPaint.setAntiAlias(true);
		idleTextPaint
				.setColor(getResources().getColor(R.color.clr_text_grey_2));

		progressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressTextPaint.setTextSize(textSize * scaledDensity);
		progressTextPaint.setAntiAlias(true);
		progressTextPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_smart_config_pb_bg));

		doneTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		doneTextPaint.setTextSize(textSize * scaledDensity);
		doneTextPaint.setAntiAlias(true);
		doneTextPaint.setColor(getResources().getColor(
				R.color.bg_hemu_add_camera_title));
	}

	public AddCameraCircleProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stores the value and requests no redraw, so the new look appears on the next draw.
	 */
	public void setMiCurrentStatus(int status) {
		this.status = status;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 计算长宽
		textWidth = (int) idleTextPaint.measureText(hintText);
		// Width is the wider of the hint string and the ring; a 150 px hint with a 96 px ring
		// gives 150. textWidth is then overwritten with the caption width, which onDraw uses to
		// center the caption.
		viewWidth = textWidth > circleSize ? textWidth : circleSize;
		textWidth = (int) idleTextPaint.measureText(text);
		Rect bounds = new Rect();
		idleTextPaint.getTextBounds(text, 0, text.length(), bounds);

		// Height stacks the ring, the caption's bound height and a 15 dp gap; a 96 px ring with 20
		// px text at density 2 gives 96 + 20 + 30 = 146. The size set here depends only on
		// content, not on the measure specs.
		viewHeight = circleSize + bounds.height() + (int) (15 * screenDensity);

		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.transparent));

		// Centers the icon horizontally and on the ring center, which every branch places 5 px
		// below the top.
		int bmp_x = viewWidth / 2 - idleBitmap.getWidth() / 2;
		int bmp_y = circleSize / 2 - idleBitmap.getHeight() / 2 + 5;

		if (status == 0) {
			// 重画Idle状态
			canvas.drawCircle(viewWidth / 2, circleSize / 2 + 5, circleSize
					/ 2, idleCirclePaint);

			// The caption baseline sits 5 px above the bottom edge.
			canvas.drawText(text, (viewWidth - textWidth) / 2, viewHeight - 5,
					idleTextPaint);
			canvas.drawBitmap(idleBitmap, bmp_x, bmp_y, null);

		} else if (status == 1) {
			canvas.drawCircle(viewWidth / 2, circleSize / 2 + 5, circleSize
					/ 2, progressTrackPaint);
			// The oval is the ring's bounding box with the same 5 px shift and diameter, so the
			// arc lies on the track circle.
			RectF oval = new RectF();
			oval.left = (viewWidth - circleSize) / 2;
			oval.top = 5;
			oval.right = (viewWidth + circleSize) / 2;
			oval.bottom = circleSize + 5;
			// Draws a 45-degree sweep from arcAngle, and the angle advances after drawing. Frames
			// therefore start at 0, 30, 60 and so on, repeating after 12 frames (360 / 30), about
			// 1.2 s at one frame per 100 ms.
			canvas.drawArc(oval, arcAngle, 45, false, progressArcPaint);

			canvas.drawBitmap(progressBitmap, bmp_x, bmp_y, null);
			arcAngle = (arcAngle + 30) % 360;

			canvas.drawText(text, (viewWidth - textWidth) / 2, viewHeight - 5,
					progressTextPaint);
			// Only this branch schedules another frame, so the animation stops once status leaves
			// 1.
			postInvalidateDelayed(100);

		} else if (status == 2) {
			// Done
			canvas.drawCircle(viewWidth / 2, circleSize / 2 + 5, circleSize
					/ 2, progressArcPaint);

			canvas.drawText(text, (viewWidth - textWidth) / 2, viewHeight - 5,
					doneTextPaint);
			canvas.drawBitmap(doneBitmap, bmp_x, bmp_y, null);
		}
		super.onDraw(canvas);
	}

}

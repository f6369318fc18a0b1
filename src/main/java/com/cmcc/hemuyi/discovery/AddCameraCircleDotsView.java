/*
 * Draws a horizontal row of small dots spread evenly across the view's width as a setup progress
 * indicator. The state decides what is drawn: 0 draws all dots grey, 1 highlights one more dot
 * every 200 ms until every dot is lit, and 2 draws all dots highlighted. Only the two-argument
 * constructor creates the paints and sets state 0. onMeasure supplies the width and vertical
 * position that onDraw uses.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.hemuyi.R;

public class AddCameraCircleDotsView extends View {

    /**
     * Static, so it is shared by every instance and set by the last two-argument construction.
     */
    private static float density;

    private int state = -1; // 0 未配置 1 正在配置 2 配置成功或配置失败
    /**
     * Placeholder sizes used until onMeasure runs.
     */
    private int viewWidth = 150;
    private int viewHeight = 0;
    private Paint normalPaint;
    private Paint pbPaint;
    private Paint highlightPaint;
    private int dotCount = 5;
    private float dotRadius = 4;
    /**
     * Counts animation frames in state 1; it only increases, and changing the state doesn't reset
     * it.
     */
    private int highlightedDots = 0;
    private int dotCenterY = 50;

    /**
     * Leaves the paints null and the state -1, so onDraw matches none of the states and draws no
     * dots.
     */
    public AddCameraCircleDotsView(Context context) {
        super(context);
    }

    public AddCameraCircleDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = 0;
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(getResources().getColor(R.color.clr_text_grey_2));
        pbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pbPaint.setStyle(Paint.Style.FILL);
        pbPaint.setAntiAlias(true);
        pbPaint.setColor(getResources().getColor(R.color.bg_hemu_add_smart_config_pb_bg));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(getResources().getColor(R.color.bg_hemu_add_camera_title));
        density = context.getResources().getDisplayMetrics().density;
        // Radius is 2 dp, e.g. 6 px at density 3.
        dotRadius = 2 * density;
    }

    public AddCameraCircleDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the state without invalidating; the change appears on the next redraw.
     */
    public void setMiCurrentStatus(int status) {
        this.state = status;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The dots sit one third of the way down; their centres are at dotCenterY + dotRadius.
        dotCenterY = viewHeight / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.transparent));
        // Example: width 300, radius 6, 5 dots gives blank 300 - 60 = 240 and blankPerDot 240 / 4
        // = 60. Padding is then (300 - 60 - 240) / 2 = 0, with centres at x = 6, 78, 150, 222,
        // 294. Integer division leaves the remainder as split padding: width 302 gives padding 1.
        int blankWidth = (int) (viewWidth - dotCount * (dotRadius * 2));
        int blankPerDot = blankWidth / (dotCount - 1);
        // When the view is too narrow for any gap, nothing is drawn, and super.onDraw is skipped
        // too.
        if (blankPerDot > 0) {
            int paddingLeft = (int) ((viewWidth - dotCount * (dotRadius * 2) - ((dotCount - 1) * blankPerDot)) / 2);

            if (state == 0) {
                for (int i = 0; i < dotCount; i++) {
                    // The i == 0 branch gives the same x as the general formula with i = 0.
                    if (i == 0) {
                        canvas.drawCircle(dotRadius + paddingLeft, dotRadius + dotCenterY, dotRadius, normalPaint);
                    } else {
                        canvas.drawCircle(dotRadius + i * blankPerDot + i * (dotRadius * 2) + paddingLeft, dotRadius + dotCenterY, dotRadius, normalPaint);
                    }
                }
            } else if (state == 1) {
                for (int i = 0; i <= dotCount; i++) {
                    if (i == 0) {
                        canvas.drawCircle(dotRadius + paddingLeft, dotRadius + dotCenterY, dotRadius, normalPaint);
                    } else {
                        canvas.drawCircle(dotRadius + i * blankPerDot + i * (dotRadius * 2) + paddingLeft, dotRadius + dotCenterY, dotRadius, normalPaint);
                    }
                }
                // Highlights highlightedDots + 1 dots over the grey row, so the first frame lights
                // one dot.
                for (int i = 0; i <= highlightedDots; i++) {
                    if (i == 0) {
                        canvas.drawCircle(dotRadius + paddingLeft, dotRadius + dotCenterY, dotRadius, highlightPaint);
                    } else {
                        canvas.drawCircle(dotRadius + i * blankPerDot + i * (dotRadius * 2) + paddingLeft, dotRadius + dotCenterY, dotRadius, highlightPaint);
                    }
                }

                // With 5 dots, frames with counts 0 to 3 schedule another frame 200 ms later; the
                // frame with count 4 lights all five and stops the chain.
                highlightedDots++;
                if (highlightedDots < dotCount) {
                    this.postInvalidateDelayed(200);
                }
            } else if (state == 2) {
                // Finished state: every dot drawn in the highlight colour.
                for (int i = 0; i < dotCount; i++) {
                    if (i == 0) {
                        canvas.drawCircle(dotRadius + paddingLeft, dotRadius + dotCenterY, dotRadius, highlightPaint);
                    } else {
                        canvas.drawCircle(dotRadius + i * blankPerDot + i * (dotRadius * 2) + paddingLeft, dotRadius + dotCenterY, dotRadius, highlightPaint);
                    }
                }
            }

            super.onDraw(canvas);
        }
    }

}

/*
 * A SeekBar that first draws a grey track line with short vertical ticks at fractional positions
 * and then the standard bar on top. The paint is darker when the bar is enabled and not selected,
 * lighter otherwise. sectionPositions is static, so setSection changes the ticks of every
 * instance.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DrawSeekBar extends SeekBar {
    Paint activePaint = new Paint();
    Paint inactivePaint = new Paint();
    Paint currentPaint;

    public static double[] sectionPositions = {0d, 0.25d, 0.50d, 0.75d, 1d};
    public static int[] sectionLabels = {80, 85, 90, 95, 100};

    private int trackWidth;
    private int trackHeight;

    public DrawSeekBar(Context context) {
    	super(context,null);
    }
    
    public DrawSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.activePaint.setARGB(255, 102, 102, 102);
        this.activePaint.setStyle(Paint.Style.STROKE);
        this.activePaint.setStrokeWidth(2);
        this.activePaint.setAntiAlias(true);

        this.inactivePaint.setARGB(255, 205, 205, 205);
        this.inactivePaint.setStyle(Paint.Style.STROKE);
        this.inactivePaint.setStrokeWidth(2);
        this.inactivePaint.setAntiAlias(true);
    }

    public DrawSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A disabled or selected bar uses the light paint; only an enabled, unselected one uses
        // the dark paint.
        if(!this.isEnabled() || this.isSelected())
        {
            currentPaint = this.inactivePaint;
        }
        else {
            currentPaint = this.activePaint;
        }

        // Both track sizes are recomputed on every draw, so padding and size changes apply at
        // once.
        trackWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        trackHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

        // The track sits at half the padded height measured from the top edge, e.g. height 40 with
        // 8 px top and bottom padding gives y = 12.
        canvas.drawLine(this.getPaddingLeft(), (trackHeight / 2),
                this.getWidth() - this.getPaddingRight(),
                (trackHeight / 2),
                this.currentPaint);

        for(int i = 0; i <= (sectionPositions.length - 1); i++) {
            // Each tick sits at paddingLeft plus its fraction of the track width and spans 6 px
            // above and below the track, e.g. 0.25 of a 400 px track is 100 px in.
            canvas.drawLine(this.getPaddingLeft() +
                            (int) (sectionPositions[i] * (double) trackWidth),
                            (trackHeight / 2) - 6,
                            this.getPaddingLeft() +
                            (int) (sectionPositions[i] * (double) trackWidth),
                            (trackHeight / 2) + 6,
                            this.currentPaint);
        }

        // Drawing super last puts the progress and thumb over the track and ticks.
        super.onDraw(canvas);
    }

    /**
     * Spaces nums ticks evenly from 0 to 1, e.g. 5 gives 0, 0.25, 0.5, 0.75, 1. With 1, 0.0/0 is
     * NaN, which the int cast in onDraw turns into 0, so the tick lands at the left edge; 0 leaves
     * no ticks; a negative count throws NegativeArraySizeException.
     */
    public void setSection(int nums){
        sectionPositions = new double[nums];
        for(int i=0;i<nums;i++){
            sectionPositions[i] = i*1d / (nums - 1);
        }
    }
}

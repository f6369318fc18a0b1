/*
 * Paints a filled pie sector behind the image. In circular mode the sector sweeps arcAngle degrees
 * from startAngle over a circle large enough to cover the view. When indeterminate, each draw
 * advances the sweep by arcStep and posts a redraw, so the sector animates continuously. In the
 * other mode a bar fills from the bottom in proportion to progress out of maxProgress. A bound
 * CameraInfo supplies the starting sweep from getPaymentMode and receives the current sweep after
 * each circular draw.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * An ImageView that draws a circular progress indicator as its background.
 */
public class ProgressBarImageView extends ImageView {

    private boolean circular = true;

    private final int backgroundColor = Color.LTGRAY;
    private int progressColor = 0xFF25B7BC;
    private final Paint paint = new Paint();
    private final RectF arcBounds = new RectF();

    private int maxProgress = 100;
    /**
     * Both setters keep progress within 0 to maxProgress.
     */
    private int progress = 0;

    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 90 starts the sector at the bottom.
     */
    private int startAngle = 90;
    private int arcAngle = 0;
    private int arcStep = 1;

    private boolean indeterminate = true;
    private boolean inverted = false;
    
    private CameraInfo cameraInfo;
    
    public ProgressBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
    }

    /**
     * A negative maximum becomes 0, and progress is lowered if it now exceeds the new maximum.
     */
    public void setMaxProgress(int maxProgress) {
        if (this.maxProgress != maxProgress) {
            if (maxProgress < 0)
                this.maxProgress = 0;
            else
                this.maxProgress = maxProgress;
            if (progress > this.maxProgress)
                progress = this.maxProgress;
            invalidate();
        }
    }

    /**
     * Example: with maxProgress 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            if (progress < 0)
                this.progress = 0;
            else if (progress > maxProgress)
                this.progress = maxProgress;
            else
                this.progress = progress;
            invalidate();
        }
    }

    public void setProgressBarColor(int color) {
        progressColor = color;
        // While indeterminate, the spin loop is already redrawing each frame, so an explicit
        // invalidate is skipped.
        if (!indeterminate)
            invalidate();
    }
    
    public void bindCameraInfo(CameraInfo ci){
    	cameraInfo = ci;
    	if(cameraInfo != null){
    		// The sweep saved in the CameraInfo is restored, so rebinding continues from the last
    		// drawn angle.
    		arcAngle = cameraInfo.getPaymentMode();
    	}else{
    		arcAngle = 0;
    	}
    	
    	if(!indeterminate)
    		invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        // The XOR is true only when the flag actually changes.
        if (this.indeterminate ^ indeterminate) {
            this.indeterminate = indeterminate;
            invalidate();
        }
    }

    public void setArcAngle(int arcAngle) {
        if (arcAngle != this.arcAngle) {
            this.arcAngle = arcAngle;
            if (!indeterminate)
                invalidate();
        }
    }

    /**
     * Posted from onDraw. Each run invalidates, which calls onDraw again and keeps the animation
     * going.
     */
    private Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
        	invalidate();
        }
    };
    
    @Override
    public void onDraw(Canvas canvas) {
        if (circular) {
            if (indeterminate) {
                arcAngle += arcStep;
                // Example: a sweep of 360 becomes 361 and then wraps to 1.
                if (arcAngle > 360) {
                    arcAngle -= 360;
                }
            }

            // Inverted mode swaps the background and sector colours.
            if (inverted) {
                canvas.drawColor(progressColor);
                paint.setColor(backgroundColor);
            } else {
                canvas.drawColor(backgroundColor);
                paint.setColor(progressColor);
            }

            double height = getHeight();
            double width = getWidth();
            double radius = Math.sqrt(Math.pow(height / 2, 2) + Math.pow(width / 2, 2)); // Use diagonal line of the rectangle as the radius of circle, to make sure our circle cover the whole canvas.
            // Example: for a 300x400 view the radius is 250, giving bounds (-100, -50, 400, 450)
            // centred on the view.
            arcBounds.set((float) (width / 2 - radius), (float) (height / 2 - radius), (float) (width / 2 + radius), (float) (height / 2 + radius));
            canvas.drawArc(arcBounds, startAngle, arcAngle, true, paint); // draw percentage sector.
            
            if (cameraInfo != null) {
            	// The sweep is written back so the bound object keeps the angle currently on
            	// screen.
            	cameraInfo.setPaymentMode(arcAngle);
            }


        } else {
            canvas.drawColor(backgroundColor);
            paint.setColor(progressColor);
            // Example: height 200 and progress 25 of 100 give a top of 200 - 50 = 150, so the
            // bottom 50 px are filled.
            canvas.drawRect(0, getHeight() - getHeight() * progress / maxProgress,
                    getWidth(), getHeight(), paint);
        }
        
        // The image is drawn after the sector, so it appears on top.
        super.onDraw(canvas);
        if (circular && indeterminate) {
            // The loop keeps posting for as long as the view stays circular and indeterminate.
            post(spinRunnable);
        }
    }
}

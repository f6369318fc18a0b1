/*
 * Draws a push-to-talk button bitmap and, while it is pressed, a voice waveform around it.
 * Readings arrive through setDecibel or setRank, which advance the wave phase, smooth volumeScale
 * and request a redraw. onDraw draws the waves on the left half, mirrors them onto the right half,
 * and then draws the bitmap centred on top. Even-indexed waves are stroked paths; odd-indexed
 * waves are thin vertical bars shifted sideways by computeOffset.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

public class AudioTalkForPrivarexView extends AudioTalkView {
    private int strokeWidth = 2;

    /**
     * drawWaves reads wavePaints by wave number, so the two must stay the same size; setWaveNumber
     * rebuilds the list.
     */
    public int waveNumber = 4;

    public float frequency = 2.4F;

    public float step = 1.0F;

    /**
     * The phase moves by phaseStep for every 20 rank units, so louder input scrolls the wave
     * faster.
     */
    public float phaseStep = -0.25F;

    public float phase = 0.0F;

    public float amplitude = 0.0F;

    private int waveSpacing = 5;

    /**
     * Set while onDraw runs, so a nested call returns without drawing.
     */
    private boolean drawing = false;
    private Path leftPath;
    private Path rightPath;
    private Paint linePaint;
    private ArrayList<Paint> wavePaints = new ArrayList<Paint>();
    private ArrayList<Path> wavePaths = new ArrayList<Path>();

    public float volumeScale = 1.0f;

    private final float density;

    public AudioTalkForPrivarexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.normalBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.talk_back_n);
        this.pressedBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.talk_back_p);
        this.currentBitmap = this.normalBitmap;

        this.density = DeviceUtils.getDensity(context);
        this.waveSpacing = ((int)(this.waveSpacing * this.density));
        // The peak wave height in pixels: half the bitmap height minus 10 dp.
        this.amplitude = (this.currentBitmap.getHeight() / 2 - 10.0F * this.density);
        this.strokeWidth = context.getResources().getInteger(R.integer.audio_talk_wave_width);
        initPaints();
    }

    private void initPaints() {
        getResources();
        int frontColor = -1420257;

        // Even indices get the stroke width from the resource and odd indices a 1 pixel stroke;
        // flag 1 is Paint.ANTI_ALIAS_FLAG.
        for (int i = 0; i < this.waveNumber; ++i) {
            float intensity = 1.0f - (float) i / this.waveNumber;

            intensity = Math.min(1.0f, intensity / 3.0F * 2.0F + 0.33333334F);
            if (i % 2 == 0) {
                Paint paint = new Paint(1);
                paint.setColor(frontColor);
                paint.setStrokeWidth(this.strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                this.wavePaints.add(paint);
            } else {
                Paint paint = new Paint(1);
                paint.setColor(frontColor);
                paint.setStrokeWidth(1.0F);
                paint.setStyle(Paint.Style.STROKE);
                this.wavePaints.add(paint);
            }
        }

        this.leftPath = new Path();
        this.rightPath = new Path();

        this.linePaint = new Paint(1);
        this.linePaint.setColor(frontColor);
        this.linePaint.setAlpha(60);
        this.linePaint.setStrokeWidth(1.0F);
        this.linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Paints and the offset scale are built from the waveNumber; changing it rebuilds the paint
     * list.
     */
    public void setWaveNumber(int number) {
        this.waveNumber = number;
        this.wavePaints.clear();
        initPaints();
    }

    @Override
    public void setRank(int rank) {
        // Cubes the reading and divides by 10, so rank 20 gives 800.
        this.rank = (rank * rank * rank / 10);

        this.phase += this.phaseStep * rank / 20.0F;
        // volumeScale becomes the mean of its old value and the scaled rank, which has a floor of
        // 0.01. Starting from 1.0, rank 20 gives (1 + 0.0154) / 2, about 0.508, and moves the
        // phase by -0.25.
        this.volumeScale += Math.max(this.rank / 51805.535F, 0.01F);
        this.volumeScale /= 2.0f;

        invalidate();
    }

    @Override
    public void setDecibel(long decibel) {
        if (decibel >= 0L)
            setRank((int)decibel);
    }

    @Override
    public void reset()
    {
        // Requires RelativeLayout parameters, because the cast fails under any other parent. The
        // height is set to the pressed bitmap's height before the pressed state is cleared.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.height = this.pressedBitmap.getHeight();
        setLayoutParams(params);
        if (this.pressed) {
            this.pressed = false;
            updatePressedState(this.pressed);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inside the circle, action codes 3 and 1 (cancel and up) toggle pressed, and 0 (down) is
        // consumed; all other touches go to the base class.
        if (isInsideCircle(event.getX(), event.getY())) {
            switch (event.getAction())
            {
            case 3:
            case 1:
                this.pressed = (!this.pressed);
                updatePressedState(this.pressed);
                return true;
            case 0:
                return true;
            }
        }
        boolean ret = super.onTouchEvent(event);

        return ret;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        this.amplitude = ((this.pressedBitmap.getHeight() / 2) - 10.0F * this.density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        }
        else if (!this.drawing) {
            this.drawing = true;

            int width = getWidth();
            int height = getHeight();

            int x = width / 2 - this.currentBitmap.getWidth() / 2;
            int y = height / 2 - this.currentBitmap.getHeight() / 2;

            if (this.pressed) {
                // The waves cover only the left half; drawWaves mirrors each point onto the right
                // half.
                drawWaves(canvas, 0, width / 2);
            }

            canvas.drawBitmap(this.currentBitmap, x, y, null);
            this.drawing = false;
        }
    }

    // Draws the waves on the left half and mirrors them onto the right half
    private void drawWaves(Canvas canvas, int startX, int endX)
    {
        for (int i = 0; i < this.waveNumber; ++i) {
            // The scale factor falls with the index: with four waves, k is 1.0, 0.8125, 0.625 and
            // 0.4375 before volumeScale is applied.
            float k = 1.5F * (1.0F - (float) i / this.waveNumber / 2.0F) - 0.5F;
            k *= this.volumeScale;
            this.leftPath.reset();
            this.rightPath.reset();

            int offset = computeOffset(i);

            // wpX splits an inner parabola a·x² from an outer downward parabola that peaks at endX
            // minus waveSpacing. With startX 0, both pieces equal 0.4 at wpX, so the envelope is
            // continuous.
            float wpX = (float)(endX - this.waveSpacing - Math.sqrt(0.6F) * (endX - startX - this.waveSpacing));

            float a = wpX > 0.0F ? 0.4F / (wpX * wpX) : 0.0F;

            float x = startX - offset; for (; x < endX + this.step; x += this.step) {
                double y = 0.0D;
                if (x > wpX)
                    y = -Math.pow((x - startX) / (endX - startX - this.waveSpacing) - 1.0F, 2.0D) + 1.0D;
                else {
                    y = a * Math.pow(x - startX, 2.0D);
                }
                // 6.282 is about 2π, so frequency 2.4 gives 2.4 sine periods across the half
                // width, shifted by phase and centred vertically.
                y = y * this.amplitude * k * Math.sin(6.282D * ((x - startX) / (endX - startX)) * this.frequency - this.phase) + this.viewHeight / 2.0D;

                if (x >= startX)
                {
                    if (x == startX * 1.0F) {
                        this.leftPath.moveTo(x, (float)y);
                        this.rightPath.moveTo(this.viewWidth - x, (float)y);
                    } else {
                        this.leftPath.lineTo(x, (float)y);
                        this.rightPath.lineTo(this.viewWidth - x, (float)y);
                    }
                }

                // Odd waves draw a bar from the centre line to y at x plus offset, plus its
                // mirror. Points within 0.1 pixel of the centre are skipped, and negative x gives
                // a 1 pixel stub.
                if ((i % 2 == 1) &&
                    (Math.abs(y - this.viewHeight / 2.0D) > 0.1D) && (offset + x <= endX))
                {
                    if (x < 0.0F) {
                        canvas.drawLine(x + offset, this.viewHeight / 2, x + offset, this.viewHeight / 2 + 1, this.linePaint);

                        canvas.drawLine(this.viewWidth - (offset + x), this.viewHeight / 2, this.viewWidth - (offset + x), this.viewHeight / 2 + 1, this.linePaint);
                    }
                    else
                    {
                        canvas.drawLine(x + offset, this.viewHeight / 2, x + offset, (float)y, this.linePaint);

                        canvas.drawLine(this.viewWidth - (offset + x), this.viewHeight / 2, this.viewWidth - (offset + x), (float)y, this.linePaint);
                    }
                }
            }

            // Only even waves stroke their paths; the paths of odd waves are built but not drawn.
            if (i % 2 == 0) {
                Paint wavePaint = this.wavePaints.get(i);
                canvas.drawPath(this.leftPath, wavePaint);
                canvas.drawPath(this.rightPath, wavePaint);
            }
        }
    }

    private int computeOffset(int waveIndex)
    {
        int offset = 0;

        if (waveIndex % 2 != 0) {
            // An odd index i shifts by (i / 2 + 1) times waveSpacing: wave 1 by one spacing and
            // wave 3 by two. Even waves stay at 0.
            offset = Math.max(0, (waveIndex / 2 + 1) * this.waveSpacing);
        }

        return offset;
    }
}

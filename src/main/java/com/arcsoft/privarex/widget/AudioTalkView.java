/*
 * Base for a press-to-talk button. It swaps between a normal and a pressed bitmap, tells a
 * listener on press and release, and turns a sound level into a rank that subclasses draw from.
 * Subclasses decide when pressed changes and call updatePressedState.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class AudioTalkView extends View {
    protected Bitmap normalBitmap;
    protected Bitmap pressedBitmap;
    protected Bitmap currentBitmap;
    protected AudioTalkViewListener listener;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Starts at 1; subclasses use it to size drawing.
     */
    protected int rank;
    protected boolean pressed;

    public AudioTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.rank = 1;
        this.pressed = false;
    }

    public void setRank(int level) {
        // Cubic scaling with integer division: level 5 gives 125 / 10 = 12, level 2 gives 8 / 10 =
        // 0.
        this.rank = level * level * level / 10;
    }

    public void setDecibel(long decibel) {
        // Negative readings are ignored, leaving the rank unchanged.
        if (decibel >= 0L) {
            this.setRank((int)decibel);
        }

    }

    public void reset() {
    }

    public void setAudioTalkViewListener(AudioTalkViewListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the bitmap a subclass draws and notifies the listener; it does not redraw by itself.
     */
    protected void updatePressedState(boolean isPressed) {
        if (isPressed) {
            this.currentBitmap = this.pressedBitmap;
            if (this.listener != null) {
                this.listener.onPressed();
            }
        } else {
            this.currentBitmap = this.normalBitmap;
            if (this.listener != null) {
                this.listener.onReleased();
            }
        }

    }

    protected boolean isInsideCircle(float x, float y) {
        // Hit test against a circle centred in the view, with radius half the current bitmap's
        // width; currentBitmap must already be set.
        return Math.sqrt(Math.pow((double)(x - (float)(this.getWidth() / 2)), 2.0D) + Math.pow((double)(y - (float)(this.getHeight() / 2)), 2.0D)) < (double)(this.currentBitmap.getWidth() / 2);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
    }
}

/*
 * Draws OpenGL content in a view that can be pinned to a fixed size. When both fixed dimensions
 * hold a value other than -1, measurement reports exactly those; otherwise the normal
 * GLSurfaceView measurement applies.
 */
package com.privarex.library.camera.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CLResizeSurfaceView extends GLSurfaceView {


    /**
     * -1 means unset, and both fields must be set for the fixed size to take effect.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;


    public CLResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (-1 != fixedWidth && -1 != fixedHeight) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }



}

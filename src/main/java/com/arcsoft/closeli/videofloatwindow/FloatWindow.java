package com.arcsoft.closeli.videofloatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.privarex.MultiPlayerSubView;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.R;

/**
 * The content of the floating video window: a close button over a live preview of one camera.
 * Dragging the window reports its new position; tapping the video asks to restore the app, and
 * the close button stops the floating window.
 */
public class FloatWindow {
    private final Context context;
    private final ViewGroup rootView;
    private final FloatWindowListener listener;
    private MultiPlayerSubView player;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private boolean dragging;

    public FloatWindow(Context context, View floatView, FloatWindowListener listener) {
        this.context = context;
        this.rootView = (ViewGroup) floatView;
        this.listener = listener;

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription(context.getString(R.string.dialog_btn_close));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowUtils.stopFloatWindow(FloatWindow.this.context, true);
            }
        });
        rootView.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOnTouchListener(touchListener);
    }

    /** Shows the live video of the camera, replacing the one shown before. */
    public void bindCamera(CameraInfo camera) {
        removePlayer();
        player = new MultiPlayerSubView(context, camera);
        int width = (int) (240 * context.getResources().getDisplayMetrics().density);
        rootView.addView(player.getView(), new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        player.updateView();
        player.show();
    }

    public void destroy() {
        removePlayer();
    }

    private void removePlayer() {
        if (player != null) {
            rootView.removeView(player.getView());
            player.destroy();
            player = null;
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                    if (dragging || Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                        dragging = true;
                        listener.onPositionChanged((int) (event.getRawX() - downX), (int) (event.getRawY() - downY));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        listener.onFloatWindowClick(FloatWindow.this, true);
                    }
                    return true;
                default:
                    return false;
            }
        }
    };
}

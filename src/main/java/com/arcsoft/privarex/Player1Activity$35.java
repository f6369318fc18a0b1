package com.arcsoft.privarex;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class Player1Activity$35 extends GestureDetector.SimpleOnGestureListener {
    final /* synthetic */ Player1Activity this$0;

    Player1Activity$35(Player1Activity player1Activity) {
        this.this$0 = player1Activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ViewGroup.MarginLayoutParams currParams;
        // A fixed-display player reports its size from fullscreenParams rather than from the
        // surface's layout params.
        if (((VideoPlayer) this.this$0.videoPlayer).isFixedDisplay()) {
            currParams = this.this$0.fullscreenParams;
        } else {
            currParams = (ViewGroup.MarginLayoutParams) this.this$0.surfaceView.getLayoutParams();
        }
        int currentHeight = currParams.height;
        int currentWidth = currParams.width;
        // Toggle between 4x zoom and the default size
        boolean zoomed;
        // A double tap toggles zoom: if either dimension is already four times its base, scale 0
        // resets it, otherwise it zooms 4x. For example, with baseWidth 320, a width of 1280
        // counts as zoomed.
        if (this.this$0.baseHeight * 4 == currentHeight || this.this$0.baseWidth * 4 == currentWidth) {
            zoomed = Player1Activity.access$12200(this.this$0, 0.0f);
        } else {
            zoomed = Player1Activity.access$12200(this.this$0, 4.0f);
        }
        // The controller scale and the delayed hide of controls after 2000 ms apply only when the
        // zoom change took effect.
        if (zoomed) {
            this.this$0.playerController.setScale(this.this$0.surfaceScale);
            this.this$0.playerController.hideControlsDelayed(2000);
        }
        return super.onDoubleTap(e);
    }
}

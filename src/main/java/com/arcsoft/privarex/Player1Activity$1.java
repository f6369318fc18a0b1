/*
 * Handles every raw touch on the player screen, with the controller's interceptTouchEvent deciding
 * first whether the event goes any further. A first-finger down pushes back the delayed 10013
 * message and shows both bars. One-finger sequences record the down point, report taps with the
 * squared travel distance, and pan the surface while it is zoomed. Two-finger sequences drive the
 * pinch zoom. All gesture state lives on the activity (downX/downY, lastX/lastY, pinchScale,
 * zooming, touchMode), so it carries over from one event to the next.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;

import com.arcsoft.privarex.widget.PlayerTouchListener;

class Player1Activity$1 implements PlayerTouchListener {
    final Player1Activity activity;

    Player1Activity$1(Player1Activity player1Activity) {
        this.activity = player1Activity;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // When the controller returns true the event is consumed, and nothing below runs, not even
        // the message reset or the bar display.
        if (!this.activity.playerController.interceptTouchEvent(motionEvent)) {
            int pointerCount = motionEvent.getPointerCount();
            // Masking with 255 removes the pointer-index bits, so only the bare action code is
            // compared.
            if ((motionEvent.getAction() & 255) == 0) {
                Logger.info("TouchListener", "TouchListener Down Event");
                if (this.activity.rendering) {
                    // With a timeout of zero or less nothing is rescheduled, and only the log line
                    // and the bar display happen.
                    if (com.arcsoft.privarex.AppConfig.flowSaverTimeout > 0) {
                        Logger.info("Player1Activity", "RestartFlowSaver");
                        // Removing the pending message before posting keeps a single 10013 message
                        // queued, so each touch moves the deadline to flowSaverTimeout ms from now
                        // instead of stacking messages.
                        this.activity.handler.removeMessages(10013);
                        this.activity.handler.sendEmptyMessageDelayed(10013, com.arcsoft.privarex.AppConfig.flowSaverTimeout);
                    }
                } else {
                    Logger.info("Player1Activity", "RestartFlowSaver not playing");
                }
                this.activity.playerController.setTopBarVisible(true);
                this.activity.playerController.setBottomBarVisible(true);
            }
            float xVar;
            float yVar;
            if (pointerCount == 1) {
                // The gesture detector only sees events while rendering and inside the video area,
                // but the switch below still runs either way.
                if (this.activity.rendering && this.activity.playerController.isInVideoArea(motionEvent.getX(), motionEvent.getY(), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight)) {
                    this.activity.gestureDetector.onTouchEvent(motionEvent);
                }
                switch (motionEvent.getAction() & 255) {
                    case 0: // ACTION_DOWN
                        this.activity.downX = motionEvent.getX();
                        this.activity.downY = motionEvent.getY();
                        // The pan anchor is only reset by a down inside the video area; a down
                        // outside leaves the previous lastX/lastY in place.
                        if (this.activity.playerController.isInVideoArea(motionEvent.getX(), motionEvent.getY(), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight)) {
                            this.activity.lastX = motionEvent.getX();
                            this.activity.lastY = motionEvent.getY();
                        }
                        break;
                    case 1: // ACTION_UP
                        xVar = motionEvent.getX();
                        yVar = motionEvent.getY();
                        int i = (int) (xVar - this.activity.downX);
                        int i2 = (int) (yVar - this.activity.downY);
                        // Each component is truncated to int before squaring, and no square root
                        // is taken. For example, down at (100,100) and up at (103.7,104.2) gives
                        // i=3, i2=4 and a distanceSquared of 25.
                        int distanceSquared = i2 * i2 + i * i;
                        // handleTap runs only when consumeTouchUp declines the event.
                        if (!this.activity.playerController.consumeTouchUp(motionEvent)) {
                            this.activity.playerController.handleTap(xVar, yVar, distanceSquared, this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight);
                        }
                        break;
                    case 2: // ACTION_MOVE
                        // The deltas are measured from the last pan anchor, not from the down
                        // point, so each move pans only by the distance covered since the previous
                        // applied pan.
                        xVar = motionEvent.getX() - this.activity.lastX;
                        yVar = motionEvent.getY() - this.activity.lastY;
                        // Panning happens only while surfaceScale differs from 1.0 by more than
                        // 1e-5. At unit scale, moves are ignored and the anchor stays where it
                        // was.
                        if (this.activity.playerController.isInVideoArea(motionEvent.getX(), motionEvent.getY(), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight) && Math.abs(this.activity.surfaceScale - 1.0d) > 0.00001d) {
                            this.activity.moveSurface(xVar, yVar);
                            this.activity.lastX = motionEvent.getX();
                            this.activity.lastY = motionEvent.getY();
                            this.activity.touchMode = 2;
                        }
                        break;
                    default:
                        break;
                }
            } else if (pointerCount == 2) {
                // The raw action is kept because the pointer-up case needs its index bits.
                int action = motionEvent.getAction();
                float pointerDistance;
                switch (action & 255) {
                    case 2: // ACTION_MOVE
                        // Zoom is applied only after a pointer-down has set zooming, and only
                        // while both pointers are inside the video area.
                        if (this.activity.zooming && this.activity.rendering && this.activity.playerController.isInVideoArea(motionEvent.getX(0), motionEvent.getY(0), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight) && this.activity.playerController.isInVideoArea(motionEvent.getX(1), motionEvent.getY(1), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight)) {
                            pointerDistance = this.activity.pointerDistance(motionEvent);
                            // The factor is the ratio of the current finger spacing to the
                            // previous one. For example, 220 px after 200 px gives applyZoom(1.1).
                            // Storing pinchScale after every move makes each step incremental.
                            if (this.activity.applyZoom(pointerDistance / this.activity.pinchScale)) {
                                this.activity.playerController.showZoomLevel(this.activity.surfaceScale);
                            }
                            this.activity.pinchScale = pointerDistance;
                        }
                        break;
                    case 3: // ACTION_CANCEL
                        // A cancel hides the zoom level at once and ends the pinch.
                        this.activity.playerController.hideZoomLevelDelayed(0);
                        this.activity.zooming = false;
                        break;
                    case 5: // ACTION_POINTER_DOWN
                        if (this.activity.rendering && this.activity.playerController.isInVideoArea(motionEvent.getX(0), motionEvent.getY(0), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight) && this.activity.playerController.isInVideoArea(motionEvent.getX(1), motionEvent.getY(1), this.activity.videoContainer, this.activity.fitWidth, this.activity.fitHeight)) {
                            // The spacing at the second finger's down becomes the baseline for the
                            // first zoom ratio.
                            this.activity.pinchScale = this.activity.pointerDistance(motionEvent);
                            this.activity.zooming = true;
                            this.activity.touchMode = 1;
                        }
                        break;
                    case 6: // ACTION_POINTER_UP: continue dragging with the pointer that stays down
                        int pointerIndex;
                        // (action & 0xFF00) >> 8 gives the index of the lifting pointer. If index
                        // 0 lifts, the anchor moves to pointer 1; otherwise it moves to pointer 0.
                        if ((action & 65280) >> 8 == 0) {
                            pointerIndex = 1;
                        } else {
                            pointerIndex = 0;
                        }
                        this.activity.lastX = motionEvent.getX(pointerIndex);
                        this.activity.lastY = motionEvent.getY(pointerIndex);
                        this.activity.zooming = false;
                        // The zoom level stays visible for 2000 ms after the pinch ends.
                        this.activity.playerController.hideZoomLevelDelayed(2000);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

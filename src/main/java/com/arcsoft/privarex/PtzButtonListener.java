/*
 * Handles the four pan-tilt direction buttons. A tap shows a hint image, sends command 5 with the
 * direction, and schedules message 40 on the controller's UI handler a second later. A long press
 * shows a long-press hint, may swap the button icon, and sends command 82 with the direction;
 * release or cancel then sends 82 with 0. Touch down disables the other three buttons, and release
 * restores hints, icons and enabled state.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cmcc.hemuyi.R;

class PtzButtonListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    final PlayerBarController controller;
    /**
     * Shared by all four buttons. Set in onLongClick and cleared once the stop command has gone
     * out on release.
     */
    private boolean longPressed;

    PtzButtonListener(
        PlayerBarController controller) {
        this.controller = controller;
        this.longPressed = false;
    }

    @Override
    public void onClick(View v) {
        AnimationUtils.loadAnimation(controller.activity, R.anim.hide_thumb);
        // Direction codes are left 1, right 2, up 3, down 4, and onLongClick uses the same
        // mapping.
        if (v.getId() == R.id.player1bar_ib_ptz_left) {
            ImageView ivL = (ImageView) controller.findView(R.id.player1bar_iv_ptz_left);
            ivL.setImageResource(R.drawable.icon_left_press_tip);
            ivL.setVisibility(View.VISIBLE);
            controller.sendXmppCommand(5,Integer.valueOf(1));
        } else if (v.getId() == R.id.player1bar_ib_ptz_right) {
            ImageView ivR = (ImageView) controller.findView(R.id.player1bar_iv_ptz_right);
            ivR.setImageResource(R.drawable.icon_right_press_tip);
            ivR.setVisibility(View.VISIBLE);
            controller.sendXmppCommand(5,Integer.valueOf(2));
        } else if (v.getId() == R.id.player1bar_ib_ptz_up) {
            ImageView ivU = (ImageView) controller.findView(R.id.player1bar_iv_ptz_up);
            ivU.setImageResource(R.drawable.icon_up_press_tip);
            ivU.setVisibility(View.VISIBLE);
            controller.sendXmppCommand(5,Integer.valueOf(3));
        } else if (v.getId() == R.id.player1bar_ib_ptz_down) {
            ImageView ivD = (ImageView) controller.findView(R.id.player1bar_iv_ptz_down);
            ivD.setImageResource(R.drawable.icon_down_press_tip);
            ivD.setVisibility(View.VISIBLE);
            controller.sendXmppCommand(5,Integer.valueOf(4));
        }

        // Replacing any pending message pushes it back on every tap. Taps at 0 ms and 600 ms give
        // a single message 40 at about 1600 ms.
        if (controller.uiHandler.hasMessages(40)) {
            controller.uiHandler.removeMessages(40);
        }
        controller.uiHandler.sendEmptyMessageDelayed(40, 1000);

    }

    @Override
    public boolean onLongClick(View v) {
        // Set before the move command, so the release that follows is sure to send the stop.
        longPressed = true;
        if (v.getId() == R.id.player1bar_ib_ptz_left) {
            ImageView ivL = (ImageView) controller.findView(R.id.player1bar_iv_ptz_left);
            ivL.setImageResource(R.drawable.icon_left_longpress_tip);
            ivL.setVisibility(View.VISIBLE);
            // When the flag is set, the button keeps its icon and only the hint image changes.
            if(!AppConfig.skipLongPressIcon){
                 ((ImageButton)v).setImageResource(R.drawable.icon_left_longpress);
            }
            controller.sendXmppCommand(82,Integer.valueOf(1));
        } else if (v.getId() == R.id.player1bar_ib_ptz_right) {
            ImageView ivR = (ImageView) controller.findView(R.id.player1bar_iv_ptz_right);
            ivR.setImageResource(R.drawable.icon_right_longpress_tip);
            ivR.setVisibility(View.VISIBLE);
            if(!AppConfig.skipLongPressIcon){
               ((ImageButton)v).setImageResource(R.drawable.icon_right_longpress);
            }
            controller.sendXmppCommand(82,Integer.valueOf(2));
        } else if (v.getId() == R.id.player1bar_ib_ptz_up) {
            ImageView ivU = (ImageView) controller.findView(R.id.player1bar_iv_ptz_up);
            ivU.setImageResource(R.drawable.icon_up_longpress_tip);
            ivU.setVisibility(View.VISIBLE);
            if(!AppConfig.skipLongPressIcon){
                ((ImageButton)v).setImageResource(R.drawable.icon_up_longpress);
            }
            controller.sendXmppCommand(82,Integer.valueOf(3));
        } else if (v.getId() == R.id.player1bar_ib_ptz_down) {
            ImageView ivD = (ImageView) controller.findView(R.id.player1bar_iv_ptz_down);
            ivD.setImageResource(R.drawable.icon_down_longpress_tip);
            ivD.setVisibility(View.VISIBLE);
            if(!AppConfig.skipLongPressIcon){
                ((ImageButton)v).setImageResource(R.drawable.icon_down_longpress);
            }
            controller.sendXmppCommand(82,Integer.valueOf(4));
        
        }

        // Returning true consumes the long press, so Android does not also deliver onClick on
        // release, and command 5 is not sent after command 82.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The stop is sent only after a long press; a tap's command 5 is never followed by a stop.
        if (longPressed) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            	controller.sendXmppCommand(82, Integer.valueOf(0));
                longPressed = false;
            }
        }

        // Every hint image is hidden, whichever button was released.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            controller.findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
            controller.findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
            controller.findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
            controller.findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
            // Puts back the released button's normal icon, undoing any long-press icon.
            if (v.getId() == R.id.player1bar_ib_ptz_left) {
                ((ImageButton) v).setImageResource(R.drawable.btn_ptz_left);
            } else if (v.getId() == R.id.player1bar_ib_ptz_right) {
                ((ImageButton) v).setImageResource(R.drawable.btn_ptz_right);
            } else if (v.getId() == R.id.player1bar_ib_ptz_up) {
                ((ImageButton) v).setImageResource(R.drawable.btn_ptz_up);
            } else if (v.getId() == R.id.player1bar_ib_ptz_down) {
                ((ImageButton) v).setImageResource(R.drawable.btn_ptz_down);
            }

            // Re-enables all four buttons, undoing the lock taken on touch down.
            controller.findView(R.id.player1bar_ib_ptz_left).setEnabled(true);
            controller.findView(R.id.player1bar_ib_ptz_right).setEnabled(true);
            controller.findView(R.id.player1bar_ib_ptz_up).setEnabled(true);
            controller.findView(R.id.player1bar_ib_ptz_down).setEnabled(true);

        }

        // A disabled view gets neither touch nor click callbacks, so another finger cannot start a
        // second direction while one is held.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.player1bar_ib_ptz_left) {
                controller.findView(R.id.player1bar_ib_ptz_right).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_up).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_down).setEnabled(false);
            } else if (v.getId() == R.id.player1bar_ib_ptz_right) {
                controller.findView(R.id.player1bar_ib_ptz_left).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_up).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_down).setEnabled(false);
            } else if (v.getId() == R.id.player1bar_ib_ptz_up) {
                controller.findView(R.id.player1bar_ib_ptz_left).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_right).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_down).setEnabled(false);
            } else if (v.getId() == R.id.player1bar_ib_ptz_down) {
                controller.findView(R.id.player1bar_ib_ptz_left).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_right).setEnabled(false);
                controller.findView(R.id.player1bar_ib_ptz_up).setEnabled(false);
            }
        }
        // Returning false leaves the event to the button, so click and long-click detection still
        // run.
        return false;
    }

}

/*
 * Animation listener that, once the animation ends, schedules handler message 20 on the controller
 * after a 4000 ms delay; start and repeat events are ignored.
 */
package com.arcsoft.privarex;

import android.view.animation.Animation;

class PlayerBarController$3
    implements android.view.animation.Animation.AnimationListener
{

    PlayerBarController$3(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onAnimationEnd(Animation animation)
    {
        controller.uiHandler.sendEmptyMessageDelayed(20, 4000L);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    final PlayerBarController controller;
}

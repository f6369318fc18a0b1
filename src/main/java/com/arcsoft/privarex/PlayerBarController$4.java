/*
 * Animation listener that sets the controller's overlay text to GONE, freeing its layout space,
 * when the animation ends; start and repeat events are ignored.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.view.animation.Animation;

class PlayerBarController$4
    implements android.view.animation.Animation.AnimationListener
{

    PlayerBarController$4(PlayerBarController controller)
    {
        this.controller = controller;
    }

    public void onAnimationEnd(Animation animation)
    {
        controller.overlayText.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    final PlayerBarController controller;
}

/*
 * Plays a staged fade-in across five images from the inflated layout: the action image, then the
 * first line, then the second line, then both device images at once. One AlphaAnimation is shared
 * by every step, and each listener's onAnimationEnd installs the next listener before restarting
 * it on the next image. startGuideAnimation must be called to begin the chain. The final listener
 * calls stopAnimation, which clears all animations and makes all five images visible.
 */
package com.cmcc.hemuyi.iot.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcc.hemuyi.R;

/**
 * 情景指导动画
 */

public class SceneGuideView extends RelativeLayout {

    /**
     * Bound once in the constructor from the inflated layout; every method and listener below
     * relies on these being set.
     */
    ImageView scene_do_iv, scene_line1_iv, scene_line2_iv, scene_dev1_iv, scene_dev2_iv;

    /**
     * Shared by every step of the sequence, so its listener decides which step comes next and is
     * swapped at the end of each step.
     */
    private Animation mAlphaAnimation;

    public final long DURATION = 300;

    public SceneGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.iot_layout_scene_guide, this, true);
        scene_do_iv = (ImageView) findViewById(R.id.scene_do_iv);
        scene_line1_iv = (ImageView) findViewById(R.id.scene_line1_iv);
        scene_line2_iv = (ImageView) findViewById(R.id.scene_line2_iv);
        scene_dev1_iv = (ImageView) findViewById(R.id.scene_dev1_iv);
        scene_dev2_iv = (ImageView) findViewById(R.id.scene_dev2_iv);
        // Starting at 0.1 rather than 0 keeps each image faintly visible when its fade begins;
        // each step takes 300 ms and plays once.
        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(DURATION);
        mAlphaAnimation.setRepeatCount(0);
    }

    public void startGuideAnimation() {
        // The listener is set before starting because a previous run leaves listener4 attached to
        // the shared animation.
        mAlphaAnimation.setAnimationListener(listener1);
        scene_do_iv.setVisibility(VISIBLE);
        scene_do_iv.startAnimation(mAlphaAnimation);
    }

    /**
     * Makes all five images visible without touching any running animation.
     */
    public void setDefault() {
        scene_do_iv.setVisibility(VISIBLE);
        scene_line1_iv.setVisibility(VISIBLE);
        scene_line2_iv.setVisibility(VISIBLE);
        scene_dev1_iv.setVisibility(VISIBLE);
        scene_dev2_iv.setVisibility(VISIBLE);
    }

    /**
     * Clears every image so no step's onAnimationEnd can push the chain further, then shows the
     * finished state.
     */
    public void stopAnimation() {
        scene_do_iv.clearAnimation();
        scene_line1_iv.clearAnimation();
        scene_line2_iv.clearAnimation();
        scene_dev1_iv.clearAnimation();
        scene_dev2_iv.clearAnimation();
        setDefault();
    }

    public Handler mHandler = new Handler();

    public Animation.AnimationListener listener1 = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            scene_line1_iv.setVisibility(VISIBLE);
            // The finished animation is cleared from the previous image before the same instance
            // is started on the next one.
            scene_do_iv.clearAnimation();
            mAlphaAnimation.setAnimationListener(listener2);
            scene_line1_iv.startAnimation(mAlphaAnimation);
        }
    };

    public Animation.AnimationListener listener2 = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            scene_line2_iv.setVisibility(VISIBLE);
            scene_line1_iv.clearAnimation();
            mAlphaAnimation.setAnimationListener(listener3);
            scene_line2_iv.startAnimation(mAlphaAnimation);
        }
    };

    public Animation.AnimationListener listener3 = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Both device images start the same instance together, so onAnimationEnd may fire more
            // than once. listener4 only calls stopAnimation, which gives the same result each
            // time.
            mAlphaAnimation.setAnimationListener(listener4);
            scene_line2_iv.clearAnimation();
            scene_dev1_iv.setVisibility(VISIBLE);
            scene_dev1_iv.startAnimation(mAlphaAnimation);
            scene_dev2_iv.setVisibility(VISIBLE);
            scene_dev2_iv.startAnimation(mAlphaAnimation);
        }
    };
    public Animation.AnimationListener listener4 = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ends the chain by clearing all animations and leaving every image visible.
            stopAnimation();
        }
    };

}

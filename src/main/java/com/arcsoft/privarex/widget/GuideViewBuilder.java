/*
 * Every factory creates a fresh GuideView, and every setter writes straight into it and returns
 * the builder for chaining; each alias forwards to one setter. build hands back that same
 * instance, so settings applied after build still reach the overlay and repeated build calls
 * return one view. Nothing is validated: a null alignment lays out as BOTTOM and a null shape cuts
 * a rectangle.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.view.View;

/** Builds a GuideView; the callers use several names for the same setters. */
public class GuideViewBuilder {
    private final GuideView guideView;

    private GuideViewBuilder(Activity activity) {
        this.guideView = new GuideView(activity);
    }

    /**
     * The four factories are identical; each call starts a separate overlay.
     */
    public static GuideViewBuilder with(Activity activity) {
        return new GuideViewBuilder(activity);
    }

    public static GuideViewBuilder newBuilder(Activity activity) {
        return new GuideViewBuilder(activity);
    }

    public static GuideViewBuilder newInstance(Activity activity) {
        return new GuideViewBuilder(activity);
    }

    public static GuideViewBuilder from(Activity activity) {
        return new GuideViewBuilder(activity);
    }

    public GuideViewBuilder setTargetView(View target) {
        guideView.target = target;
        return this;
    }

    public GuideViewBuilder setTarget(View target) {
        return setTargetView(target);
    }

    public GuideViewBuilder target(View target) {
        return setTargetView(target);
    }

    public GuideViewBuilder setExtraTargetView(View extraTarget) {
        guideView.extraTarget = extraTarget;
        return this;
    }

    /**
     * Adds the view to the overlay at once, replacing any earlier hint view, so the last call to
     * setCustomView or one of its aliases wins.
     */
    public GuideViewBuilder setCustomView(View content) {
        guideView.setContent(content);
        return this;
    }

    public GuideViewBuilder setContent(View content) {
        return setCustomView(content);
    }

    public GuideViewBuilder contentView(View content) {
        return setCustomView(content);
    }

    public GuideViewBuilder setCustomGuideView(View content) {
        return setCustomView(content);
    }

    public GuideViewBuilder setAlignment(GuideAlignment alignment) {
        guideView.alignment = alignment;
        return this;
    }

    public GuideViewBuilder alignment(GuideAlignment alignment) {
        return setAlignment(alignment);
    }

    public GuideViewBuilder setDirection(GuideAlignment alignment) {
        return setAlignment(alignment);
    }

    public GuideViewBuilder setShape(GuideShape shape) {
        guideView.shape = shape;
        return this;
    }

    public GuideViewBuilder shape(GuideShape shape) {
        return setShape(shape);
    }

    /**
     * Pixel offsets added to the hint's computed position; positive values move it right and down.
     */
    public GuideViewBuilder setOffset(int x, int y) {
        guideView.offsetX = x;
        guideView.offsetY = y;
        return this;
    }

    public GuideViewBuilder offset(int x, int y) {
        return setOffset(x, y);
    }

    /**
     * Corner radius for rectangles; for circles, a positive value fixes the circle's radius.
     */
    public GuideViewBuilder setRadius(int radius) {
        guideView.radius = radius;
        return this;
    }

    public GuideViewBuilder cornerRadius(int radius) {
        return setRadius(radius);
    }

    public GuideViewBuilder setColor(int color) {
        guideView.color = color;
        return this;
    }

    /**
     * When cancelable, a tap anywhere on the overlay hides it; otherwise the caller must call hide
     * or dismiss.
     */
    public GuideViewBuilder setCancelable(boolean cancelable) {
        guideView.cancelable = cancelable;
        return this;
    }

    public GuideViewBuilder dismissOnClick(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public GuideView build() {
        return guideView;
    }
}

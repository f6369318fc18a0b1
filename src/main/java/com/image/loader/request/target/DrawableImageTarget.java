/*
 * Shows a ResourceDrawable in an ImageView and drives its playback: an arriving resource may be
 * wrapped for square display, is handed to the ImageViewTarget base, then gets the loop count and
 * is started. The last resource is kept so lifecycle onStart and onStop can restart and stop it.
 */
package com.image.loader.request.target;

import android.widget.ImageView;

import com.image.loader.load.resource.drawable.ResourceDrawable;
import com.image.loader.request.transition.Transition;

public class DrawableImageTarget extends ImageViewTarget<ResourceDrawable> {
    private ResourceDrawable resource;
    private int loopCount;

    public DrawableImageTarget(ImageView view) {
        this(view, -1);
    }

    public DrawableImageTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(ResourceDrawable resource, Transition<? super ResourceDrawable> transition) {
        // Example: a 200x198 view gives a ratio of about 1.01 and a 100x100 drawable gives 1, both
        // within 0.05, so the drawable is wrapped. A zero height yields an infinite or NaN ratio,
        // the test fails and nothing is wrapped.
        if (!resource.isAnimated()) {
            // When both the view and the drawable are roughly square, wrap the drawable to the view's width.
            float viewRatio = (float) view.getWidth() / view.getHeight();
            float resourceRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(resourceRatio - 1f) <= 0.05f) {
                resource = new SquareDrawable(resource, view.getWidth());
            }
        }
        super.onResourceReady(resource, transition);
        this.resource = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    protected void setResource(ResourceDrawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        if (resource != null) {
            resource.start();
        }
    }

    @Override
    public void onStop() {
        if (resource != null) {
            resource.stop();
        }
    }
}

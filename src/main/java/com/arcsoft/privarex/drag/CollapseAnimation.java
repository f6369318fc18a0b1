/*
 * Animates the end of a drag in a HeaderListViewBase: it can first fling the dragged view sideways
 * until it is off screen, then shrinks the one or two list children that were opened for the drop
 * back to their natural height. onStart copies positions from the host and sets dragState to 1.
 * The SmoothAnimator loop then calls onStep each frame, and onEnd hands control back to the host's
 * finishCollapse.
 */
package com.arcsoft.privarex.drag;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

class CollapseAnimation extends SmoothAnimator {

	private int firstPosition; // the collapse first child postion
	private int secondPosition; // the collapse second child postion

	private int savedPosition; // save target postion

	/**
	 * -1 means not yet measured; each base height is measured on the first step in which that
	 * child is on screen.
	 */
	private int firstBaseHeight = -1; // the first child initial height
	private int secondBaseHeight = -1; // the second child initial height

	/**
	 * Height the child has above its natural height when first measured, which the collapse
	 * shrinks to nothing.
	 */
	private float firstExtra; // the first child extra height
	private float secondExtra; // the second child extra height
	private float startX;

	final HeaderListViewBase host2;

	public CollapseAnimation(HeaderListViewBase host, float frac, int dur) {
		super(host, frac, dur);
		host2 = host;
	}

	@Override
	public void onStart() {
		// Reset here so a reused animator measures the children again.
		firstBaseHeight = -1;
		secondBaseHeight = -1;
		firstPosition = ((HeaderListViewBase) host2).firstChildPosition;
		secondPosition = ((HeaderListViewBase) host2).secondChildPosition;
		savedPosition = ((HeaderListViewBase) host2).savedPosition;
		host2.dragState = 1;

		startX = ((HeaderListViewBase) host2).dragPoint.x;
		if (host2.slideRemove) {
			// Sets a minimum fling speed in pixels per second. Example with a width of 1080: a
			// zero velocity becomes 2160 or -2160, by the side of startX, and a nonzero velocity
			// whose size is under 4320 is raised to 4320 with its own sign.
			float time = (float) host2.getWidth() * 2;
			if (host2.slideVelocity == 0) {
				host2.slideVelocity = startX < 0 ? -time : time;
			} else {
				if (host2.slideVelocity < 0 && host2.slideVelocity > -time * 2) {
					host2.slideVelocity = -time * 2;
				} else if (host2.slideVelocity > 0 && host2.slideVelocity < time * 2) {
					host2.slideVelocity = time * 2;
				}
			}
		} else {
			// Without a slide the dragged view is removed at once and only the collapse runs.
			host2.clearDragView();
		}
	}

	@Override
	public void onStep(float offset, float interpolation) {
		float height = 1 - interpolation;
		int firstVisible = host2.getFirstVisiblePosition();

		View first = host2.getChildAt(firstPosition - firstVisible);
		/* 处理滑走阶段 */
		if (host2.slideRemove) {
			// Seconds since the previous slide step; startTime is reset on every slide step, so
			// each step moves by velocity times that interval, and a zero interval moves nothing.
			float time = (SystemClock.uptimeMillis() - startTime) / 1000f;
			if (time == 0) {
				return;
			}
			float move = host2.slideVelocity * time;
			int width = host2.getWidth();
			// Speed grows by one view width per second each second in its current direction, so
			// the fling accelerates.
			host2.slideVelocity += time * width * ((host2.slideVelocity > 0) ? 1 : -1);
			startX += move;
			((HeaderListViewBase) host2).dragPoint.x = (int) startX;
			// While the view is still within one width of its origin the collapse waits; because
			// startTime is also SmoothAnimator's clock, the collapse interpolation only starts
			// counting once the view has left.
			if (startX < width && startX > -width) {
				startTime = SystemClock.uptimeMillis();
				host2.refreshDragView(true);
				return;
			}
		}
		/* 处理ListView收起阶段 */
		if (first != null) {
			if (firstBaseHeight == -1) {
				firstBaseHeight = host2.calcChildHeight(firstPosition, first, false);
				firstExtra = first.getHeight() - firstBaseHeight;
			}
			// Example: an extra height of 60 at interpolation 0.25 leaves 45 extra; Math.max keeps
			// at least 1 pixel of extra, so even the final step leaves base plus 1 until
			// finishCollapse runs.
			int newHeight = (int) (firstExtra * height);
			ViewGroup.LayoutParams params = first.getLayoutParams();
			params.height = Math.max(newHeight, 1) + firstBaseHeight;
			first.setLayoutParams(params);
		}

		// The second child is only resized when it differs from the first, so one child is never
		// shrunk twice in a step.
		if (secondPosition != firstPosition) {
			View second = host2.getChildAt(secondPosition - firstVisible);
			if (second != null) {
				if (secondBaseHeight == -1) {
					secondBaseHeight = host2.calcChildHeight(secondPosition, second, false);
					secondExtra = second.getHeight() - secondBaseHeight;
				}

				int newHeight = (int) (secondExtra * height);
				ViewGroup.LayoutParams params = second.getLayoutParams();
				params.height = Math.max(newHeight, 1) + secondBaseHeight;
				second.setLayoutParams(params);
			}
		}

	}

	@Override
	public void onEnd() {
		host2.finishCollapse();
	}

}

/*
 * Eases the host list's drag offset from its current value to its target offset, moving the drag
 * point to match and redrawing on every step.
 */
package com.arcsoft.privarex.drag;

class ExpandAnimation extends SmoothAnimator {

	HeaderListViewBase target;
	private float startY, endY;

	@Override
	public void onStart() {
		// Both ends are fixed at start, so later target changes don't affect this run.
		startY = ((HeaderListViewBase) target).dragOffset;
		endY = ((HeaderListViewBase) target).targetOffset;
	}

	@Override
	public void onStep(float offset, float interpolation) {
		// Stops once the drag state leaves 4, keeping the offset from the last step.
		if (target.dragState != 4) {
			cancel();
			return;
		}
		((HeaderListViewBase) target).dragOffset = (int) (startY * (1 - interpolation) + endY * interpolation);
		((HeaderListViewBase) target).dragPoint.y = ((HeaderListViewBase) target).dragBaseY - ((HeaderListViewBase) target).dragOffset;
		target.refreshDragView(true);
	}

	protected ExpandAnimation(HeaderListViewBase host, float frac, int dur) {
		super(host, frac, dur);
		target = host;
	}

}

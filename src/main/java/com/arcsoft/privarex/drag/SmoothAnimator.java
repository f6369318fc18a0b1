/*
 * Frame loop for the drag animations. start records startTime, calls onStart and posts itself to
 * the host's message queue; each run turns elapsed time into a fraction of the duration, calls
 * onStep with an eased value and posts again, until the fraction reaches 1 and onStep(1, 1) and
 * onEnd are called. cancel stops the loop at its next run.
 */
package com.arcsoft.privarex.drag;

import android.os.SystemClock;

/**
 * 平滑动画的实现
 */
class SmoothAnimator implements Runnable {

	final HeaderListViewBase host;

	private float fraction, accelFactor;
	private float accelCoef, offsetCoef, decelCoef;
	protected long startTime;
	private float duration;

	private boolean cancelled;

	public SmoothAnimator(HeaderListViewBase host, float frac, int dur) {
		this.host = host;
		fraction = frac;
		duration = dur;
		// The curve accelerates for t below fraction, is linear in the middle and decelerates
		// after 1 minus fraction. Example with fraction 0.25: accelFactor 2.667, offsetCoef -0.167
		// and decelCoef 1.333, so t = 0.25 gives 0.167 on both sides of the joint and t = 0.75
		// gives 0.833 on both sides.
		accelFactor = 1f / (2 * fraction * (1 - fraction));
		accelCoef = accelFactor;
		offsetCoef = fraction / (2 * (fraction - 1));
		decelCoef = 1f / (1 - fraction);
	}

	// interpolation from 0 to 1
	public float interpolate(float time) {
		if (time < fraction)
			return accelCoef * time * time;
		else if (time < 1 - fraction)
			return offsetCoef + decelCoef * time;
		else
			return 1 - accelFactor * (time - 1) * (time - 1);
	}

	// start animation
	public void start() {
		startTime = SystemClock.uptimeMillis();
		cancelled = false;
		onStart();
		host.post(this);
	}

	// cancel animation
	public void cancel() {
		cancelled = true;
	}

	public void onStart() {
	}

	public void onStep(float time, float interpolation) {
	}

	public void onEnd() {
	}

	public void run() {
		if (cancelled)
			return;
		// Duration is in milliseconds, like uptimeMillis; once the fraction reaches 1 the last
		// step is forced to (1, 1), so the end state is exact even when frames are skipped.
		float time = (SystemClock.uptimeMillis() - startTime) / duration;
		if (time >= 1) {
			onStep(1, 1);
			onEnd();
		} else {
			onStep(time, interpolate(time));
			host.post(this);
		}
	}

}

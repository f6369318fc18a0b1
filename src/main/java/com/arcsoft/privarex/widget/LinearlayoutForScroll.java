/*
 * Watches touches on a vertical LinearLayout to give its first child a pull-down rubber-band
 * effect, while always leaving the intercept decision to LinearLayout. A DOWN records the start
 * point. Mostly vertical MOVEs scroll this container by half the drag and shift the child by the
 * whole drag, both scaled down by screen density. UP or CANCEL either reports a long enough pull
 * or animates everything back. Nothing happens until setCanVerticalScroll(true) is called, and
 * gesture state lives in lastX, lastY, isMoved, isSwipeAborted and the static isScrolling.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.arcsoft.privarex.Logger;

public class LinearlayoutForScroll extends LinearLayout {

	/**
	 * Static, so every instance shares it. It is set on the first vertical move and cleared on UP
	 * or CANCEL.
	 */
	public static boolean isScrolling = false;

	public LinearlayoutForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initThreshold();
	}

	private boolean canVerticalScroll = false;
	private Context context;
	private float lastX;
	private float lastY;
	private boolean isSwipeAborted = false;

	private boolean isMoved = false;

	private int threshold;

	private LayoutScrollCallBack layoutScrollCallBack;

	private void initThreshold() {
		final float density = context.getResources().getDisplayMetrics().density;
		// Converts 200 dp to pixels, e.g. density 2 gives 400 px. UP reports a pull only when the
		// child's top is past half of this, 200 px.
		threshold = (int) (density * 200.0f);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// Only the first child is tracked. With no children innerView stays null and every
			// event passes straight through.
			innerView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canVerticalScroll) {
			return super.onInterceptTouchEvent(event);
		}

		int action = event.getAction();
		// With no child, or after a horizontal swipe, events pass through untouched until
		// ACTION_UP or ACTION_CANCEL clears the gesture flags.
		if (innerView == null || isSwipeAborted) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				isMoved = false;
				isScrolling = false;
				isSwipeAborted = false;
			}
			return super.onInterceptTouchEvent(event);
		}

		int y;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			lastX = event.getX();
			if (layoutScrollCallBack != null) {
				layoutScrollCallBack.onTouchDown();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			float mLastMotionY = lastY;
			float y1 = event.getY();

			float mLastMotionX = lastX;
			float x1 = event.getX();
			y = (int) (mLastMotionY - y1);
			int x2 = (int) (mLastMotionX - x1);

			Logger.debug("LLFS", String.format("x:%s, y:%s, inner:%s", x2, y,
					innerView.getTop()));
			// A gesture starts only once both axes move more than 5 px from the last point. After
			// that, isMoved keeps every later MOVE in this branch.
			if (isMoved || (Math.abs(x2) > 5 && Math.abs(y) > 5)) {

				// y is lastY minus the current Y, so it is negative when the finger moves down. A
				// move counts as vertical while the child's top is not above 0 and |x2| <= |y|.
				if (innerView.getTop() >= 0 && Math.abs(x2) <= Math.abs(y)) {
					if (layoutScrollCallBack != null) {
						layoutScrollCallBack.onScrolling();
					}
					if (!isMoved) {
						isScrolling = true;
					}
					if (!isSwipeAborted) {

						if ((innerView.getTop() + y) < 0) {
							// Scrolls by half the drag in dp. At density 2, y = -40 scrolls by
							// -10.
							scrollBy(0, (int) (y / (context.getResources()
									.getDisplayMetrics().density * 2.0f)));
						}
						lastY = y1;
						if (isOuterScrolled()) {
							// Saves the child's bounds on its first shift so resetInnerView can
							// restore them.
							if (initialBounds.isEmpty()) {
								initialBounds.set(innerView.getLeft(),
										innerView.getTop(),
										innerView.getRight(),
										innerView.getBottom());
							}
							// Moves the child by y/density. At density 2, a 40 px downward drag
							// lowers it by 20 px.
							innerView.layout(innerView.getLeft(), innerView
									.getTop()
									- (int) (y / (context.getResources()
											.getDisplayMetrics().density)),
									innerView.getRight(), innerView.getBottom()
											- (int) (y / (context.getResources()
													.getDisplayMetrics().density)));
						}

					}

				} else if (!isMoved) {
					// Mostly horizontal first move: give up handling this gesture
					if (layoutScrollCallBack != null) {
						layoutScrollCallBack.onHorizontalSwipe();
					}
					isSwipeAborted = true;

				}
				isMoved = true;
				lastX = x1;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isScrolling) {
				// Only an UP with a callback, where the child's top is past half the threshold,
				// skips the reset. CANCEL always resets.
				if (layoutScrollCallBack != null && action == MotionEvent.ACTION_UP && innerView.getTop()>threshold/2) {
					layoutScrollCallBack.onPullThresholdReached();
				} else {
					if (hasSavedBounds()) {
						this.resetInnerView();
					}
					// Scrolling by the negative of getScrollY returns this container to scroll 0.
					scrollBy(0, -getScrollY());
					if (layoutScrollCallBack != null) {
						layoutScrollCallBack.onScrollReset();
					}
				}

			} else {
				if (layoutScrollCallBack != null) {
					layoutScrollCallBack.onScrollReset();
				}
			}
			isScrolling = false;
			isSwipeAborted = false;
			isMoved = false;
			break;
		default:
			break;
		}
		if (isScrolling) {
			return super.onInterceptTouchEvent(event);
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	public void resetInnerView() {
		// Callers check hasSavedBounds first. The bounds are emptied afterwards so the next drag
		// captures them again.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				innerView.getTop(), initialBounds.top);
		translateAnimation.setDuration(200);
		innerView.startAnimation(translateAnimation);
		innerView.layout(initialBounds.left, initialBounds.top,
				initialBounds.right, initialBounds.bottom);
		initialBounds.setEmpty();
	}

	public boolean hasSavedBounds() {
		return !initialBounds.isEmpty();
	}

	public boolean isOuterScrolled() {
		// scrollY表示超过了容器（this)原有位置表示 移动了多少
		return getScrollY() != 0;
	}

	private View innerView;
	private Rect initialBounds = new Rect();

	public void setCanVerticalScroll(boolean canVerticalScroll) {
		this.canVerticalScroll = canVerticalScroll;
	}

	public LayoutScrollCallBack getLayoutScrollCallBack() {
		return layoutScrollCallBack;
	}

	public void setLayoutScrollCallBack(
			LayoutScrollCallBack layoutScrollCallBack) {
		this.layoutScrollCallBack = layoutScrollCallBack;
	}

	/**
	 * On DOWN, onTouchDown fires. Each vertical MOVE fires onScrolling, and a horizontal first
	 * move fires onHorizontalSwipe once. UP or CANCEL ends the gesture with onPullThresholdReached
	 * or onScrollReset.
	 */
	public interface LayoutScrollCallBack {
		void onScrolling();

		void onScrollReset();

		void onPullThresholdReached();

		void onTouchDown();

		void onHorizontalSwipe();
	}

}

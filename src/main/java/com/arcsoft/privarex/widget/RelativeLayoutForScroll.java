/*
 * Lets a downward drag pull this layout's second child down, then on release either reports it as
 * opened or animates it back. Touches are only watched in onInterceptTouchEvent, which moves the
 * child with layout() and always returns RelativeLayout's own result. The drag flags are kept on
 * the instance across one gesture's events and are cleared after release. A LayoutScrollCallBack,
 * if set, is told when a touch starts, which direction wins, and whether the release opens or
 * resets.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.AsyncTaskBase;

public class RelativeLayoutForScroll extends RelativeLayout {
	private View innerView;
	private float downY, downX;
	private float totalDx, totalDy;
	private Rect originalRect = new Rect();
	/**
	 * Half of this is the release threshold: at density 2.0 it is 400 px, so a child whose top is
	 * past 200 px opens.
	 */
	private int slideDistance;
	private Context hostContext;
	private boolean verticalScrolling;
	private boolean horizontalLocked;
	private boolean canVerticalScroll = false;//默认不能滑动

	private LayoutScrollCallBack scrollCallBack;

	public RelativeLayoutForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
		initSlideDistance();
	}

	private void initSlideDistance() {
		float factor = hostContext.getResources().getDisplayMetrics().density;
		slideDistance = (int) (200 * factor);
	}

	@Override
	protected void onFinishInflate() {
		// Takes the child at index 1 as the one dragged; with no children it stays null, which
		// turns dragging off below.
		if (this.getChildCount() > 0)
			innerView = this.getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// With vertical scrolling off, no gesture state is tracked at all.
		if(!canVerticalScroll) {
			return super.onInterceptTouchEvent(event);
		}

		int action = event.getAction();

		// Once a gesture is locked horizontal, the rest of it is ignored until the finger lifts,
		// which clears both flags here.
		if (innerView == null || horizontalLocked) {
			if (action == MotionEvent.ACTION_UP) {
				verticalScrolling = false;
				horizontalLocked = false;
			}
			return super.onInterceptTouchEvent(event);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downX = event.getX();
			totalDx = totalDy = 0;
			if (scrollCallBack != null)
				scrollCallBack.onTouchDown();
			break;

		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			float currentX = event.getX();
			// A finger moving down gives a negative dy, so top - dy moves the child down.
			int dy = (int) (downY - currentY);
			int dx = (int) (downX - currentX);
			// Until a direction is chosen neither down point moves, so each move event adds its
			// full offset from the down point to these sums.
			totalDx += dx;
			totalDy += dy;
			Logger.debug("LLFS", String.format("x:%s, y:%s, inner:%s", dx, dy, innerView.getTop()));

			if (verticalScrolling) {
				// The child follows the finger but its top is clamped at 0: top 5 and dy 20 lays
				// it at top 0 with its height kept.
				if (innerView.getTop() - dy >= 0) {
					innerView.layout(innerView.getLeft(), innerView.getTop() - dy,
							innerView.getRight(), innerView.getBottom() - dy);
				} else {
					// Swipe restriction:up
					innerView.layout(innerView.getLeft(), 0, innerView.getRight(),
							innerView.getBottom() - innerView.getTop());
				}
				// Re-anchoring makes the next dy the step since this event, not since the down
				// point.
				downY = currentY;
				break;
			}

			// A direction is chosen once either sum passes 10 px: a tie or a larger horizontal sum
			// locks horizontal, and a larger vertical sum starts dragging only if the finger went
			// down; an upward one sets no flag, so the check repeats on later moves.
			if (!horizontalLocked
					&& (Math.abs(totalDx) > 10.0F || Math
							.abs(totalDy) > 10.0F)) {
				if (Math.abs(totalDx) < Math.abs(totalDy)) {
					if (totalDy < 0) {
						verticalScrolling = true;
						if (scrollCallBack != null) {
							scrollCallBack.onVerticalScrollStart();
						}
						// Saves the position before the first shift so resetInnerView can return
						// the child there.
						originalRect.set(innerView.getLeft(), innerView.getTop(),
								innerView.getRight(), innerView.getBottom());
						innerView.layout(innerView.getLeft(), innerView.getTop() - dy,
								innerView.getRight(), innerView.getBottom() - dy);
						downY = currentY;
					}
				} else {
					horizontalLocked = true;
					if (scrollCallBack != null)
						scrollCallBack.onHorizontalScrollStart();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Logger.debug("LLFS", String.format("up, inner:%s", innerView.getTop()));
			// The decision is delayed by a 50 ms sleep in the background step and made in the
			// post-execute step.
			new AsyncTaskBase() {

				@Override
				protected Object doInBackground(Object[] params) {
					return sleepInBackground((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					onSleepDone((Void) result);
				}

				protected Void sleepInBackground(Void... params) {
					SystemClock.sleep(50L);
					return null;
				}

				protected void onSleepDone(Void result) {
					// 松手后根据内层视图的位置决定展开或复位
					if (verticalScrolling) {
						// Opening needs a callback to report to; without one the child is always
						// reset.
						if (scrollCallBack != null
								&& innerView.getTop() > slideDistance / 2) {
							scrollCallBack.onScrollOpen();
						} else {
							resetInnerView();
							if (scrollCallBack != null)
								scrollCallBack.onScrollReset();
						}
					}

					verticalScrolling = false;
					horizontalLocked = false;
				}

			}.execute(new Void[0]);
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Animates from the dragged offset while laying the child out at its saved rect at once, then
	 * empties that rect; it relies on originalRect being set when the vertical drag began.
	 */
	public void resetInnerView() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				innerView.getTop(), originalRect.top);
		translateAnimation.setDuration(200);
		innerView.startAnimation(translateAnimation);
		innerView.layout(originalRect.left, originalRect.top, originalRect.right,
				originalRect.bottom);
		originalRect.setEmpty();
	}
	
	/**
	 * 是否能上下滑动
	 */
	public void setCanVerticalScroll(boolean canVerticalScroll) {
		this.canVerticalScroll = canVerticalScroll;
	}

	public LayoutScrollCallBack getLayoutScrollCallBack() {
		return scrollCallBack;
	}

	public void setLayoutScrollCallBack(LayoutScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;
	}

	public interface LayoutScrollCallBack {
		public void onTouchDown();

		public void onVerticalScrollStart();

		public void onHorizontalScrollStart();

		public void onScrollOpen();

		public void onScrollReset();
	}
}

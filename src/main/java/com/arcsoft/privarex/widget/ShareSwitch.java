/*
 * A toggle switch drawn beside the button's text: a track drawable with a thumb that can be
 * tapped, dragged or flung between its off position at 0 and its on position at the end of the
 * scroll range. Sizes are worked out in onMeasure, and placement in onLayout pins the switch to
 * the right padding edge and sets the vertical spot by gravity. onTouchEvent moves through idle,
 * down and dragging modes, and handleTouchRelease settles the drag into a checked state.
 * setChecked keeps thumbPosition in step with the checked flag, and onDraw picks the thumb image
 * from the thumb's position and the enabled flag.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

public class ShareSwitch extends CompoundButton
{
	private Context context;

	/**
	 * These thumb and track drawables are static, so every instance shares them, and each
	 * constructor call loads them again.
	 */
	private static Drawable bgDrawable;
	private static Drawable onThumbDrawable;
	private static Drawable onThumbDisabledDrawable;
	private static Drawable offThumbDrawable;
	private static Drawable offThumbDisabledDrawable;
	private int touchSlop;
	private int minFlingVelocity;
	private float thumbPosition;
	private float lastTouchX;
	private float lastTouchY;
	private int touchMode;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final Rect paddingRect = new Rect();

	private Drawable trackDrawable;
    private Drawable thumbDrawable;

	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	/**
	 * Merged into the drawable state when checked; the array is empty, so the merge adds no
	 * entries.
	 */
	private static final int[] CHECKED_STATE_SET = new int[0];

	public ShareSwitch(Context context, AttributeSet attr)
	{
		super(context, attr);

		this.context = context;
		bgDrawable = this.context.getResources().getDrawable(R.drawable.switch_bg);
		onThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_on);
		onThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_on_disable);
		offThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_off);
		offThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_off_disable);

		// Reads an un-namespaced "trackSlide" resource attribute; any id above 0 replaces the
		// default track drawable.
		final int resSlideBg = attr.getAttributeResourceValue(null, "trackSlide", 0);
		if( resSlideBg > 0)
		{
			trackDrawable = this.context.getResources().getDrawable(resSlideBg);
		}
		else
		{
			trackDrawable = bgDrawable;
		}
		// The on-thumb is set here only so that onMeasure has an intrinsic width to read; onDraw
		// swaps in the image for the current state.
		thumbDrawable = onThumbDrawable;

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		// At this point switchWidth and thumbWidth are still 0, so the scroll range is 0 and the
		// thumb sits at 0 until onLayout sets it again.
		setChecked(isChecked());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final Rect padding = paddingRect;
		trackDrawable.getPadding(padding);
		final int iWidth = thumbDrawable.getIntrinsicWidth();
		thumbWidth = iWidth;

		int switchWidth =0;
		int switchHeight=0;
		// The track holds two thumb widths plus its padding, so the scroll range works out to one
		// thumb width. For example, a 40px thumb with 4px track padding on each side gives 88px.
		switchWidth = 2* iWidth + padding.left + padding.right;
		switchHeight = trackDrawable.getIntrinsicHeight();

		// the clamped sizes are computed but not applied; the intrinsic size is always kept
		switch (widthMode)
		{
			case MeasureSpec.AT_MOST:
                Math.min(widthSize, switchWidth);
				break;
		}
		switch (heightMode)
		{
			case MeasureSpec.AT_MOST:
                Math.min(heightSize, switchHeight);
				break;
		}
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		// The measured size comes from the button's own text measuring; afterwards only the height
		// is raised, so the switch is never clipped vertically.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int measuredHeight = getMeasuredHeight();
		if (measuredHeight < switchHeight)
		{
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
	{
		Logger.debug("DevDebug", "dispatchPopulateAccessibilityEvent");
		return false;
	}

	private boolean hitTestThumb(float x, float y)
	{
		thumbDrawable.getPadding(paddingRect);
		final int thumbTop = switchTop - touchSlop;
		// The hit box takes the thumb's drawn left edge and the full switch height, with the left,
		// top and bottom pushed out by touchSlop. The right edge works out to the thumb's right
		// edge without slop, because the slop taken off the left is added back. For example,
		// switchLeft 100, thumbPosition 39.6 (rounded to 40) and touchSlop 8 give thumbLeft 132.
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Every event is fed to the tracker, so the fling velocity in handleTouchRelease covers
		// the whole gesture.
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				Logger.debug("DevDebug", "MotionEvent.ACTION_DOWN");
				final float x = ev.getX();
				final float y = ev.getY();

				// A down that misses the thumb leaves touchMode idle, so the gesture falls to the
				// button's own handling, which toggles on click.
				if (isEnabled() && hitTestThumb(x, y))
				{
					touchMode = TOUCH_MODE_DOWN;
					lastTouchX = x;
					lastTouchY = y;
				}

				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				switch (touchMode)
				{
					case TOUCH_MODE_IDLE:

						return super.onTouchEvent(ev);

					case TOUCH_MODE_DOWN:
						{
							final float x = ev.getX();
							final float y = ev.getY();
							if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop)
							{
								touchMode = TOUCH_MODE_DRAGGING;
								// Once dragging starts, the parent may not take over the gesture,
								// so a scrolling container cannot steal the horizontal drag.
								getParent().requestDisallowInterceptTouchEvent(true);
								lastTouchX = x;
								lastTouchY = y;
								return true;
							}
							// Movement within the slop drops through to super.onTouchEvent, so a
							// press that never becomes a drag still acts as a click.
							break;
						}

					case TOUCH_MODE_DRAGGING:
						{
							Logger.debug("DevDebug", "TOUCH_MODE_DRAGGING");
							final float x = ev.getX();
							// The thumb moves by the finger's x delta and is clamped to [0,
							// range]. lastTouchX is updated only when the position really changes,
							// so motion lost against a bound is not stored.
							final float newPos = Math.max(0, Math.min(x - lastTouchX + thumbPosition, getThumbScrollRange()));
							if (newPos != thumbPosition)
							{
								thumbPosition = newPos;
								lastTouchX = x;
								invalidate();
							}
							return true;
						}
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if (touchMode == TOUCH_MODE_DRAGGING)
				{
					handleTouchRelease(ev);
					return true;
				}
				// Any gesture that ends without dragging resets the mode and clears the tracker,
				// so old samples do not feed the next gesture's velocity.
				touchMode = TOUCH_MODE_IDLE;
				velocityTracker.clear();
			}
				break;
		}

		return super.onTouchEvent(ev);
	}

	private void cancelTouch(MotionEvent ev)
	{
		// A cancelled copy is sent to the button's own handler so it drops its pressed state and
		// does not also treat the drag as a click. The copy is recycled right after.
		MotionEvent up = MotionEvent.obtain(ev);
		up.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(up);
		up.recycle();
	}

	private void handleTouchRelease(MotionEvent ev)
	{
		touchMode = TOUCH_MODE_IDLE;

		// This is read before cancelTouch runs. Only an ACTION_UP on an enabled switch commits a
		// new state; a cancel calls applyChecked(isChecked()), which snaps the thumb back to the
		// current state.
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(ev);
		if (commitChange)
		{
			boolean newState;
			// The units are pixels per second. Past the minimum fling speed, the direction alone
			// decides: a rightward (positive) fling turns the switch on, a leftward one turns it
			// off.
			velocityTracker.computeCurrentVelocity(1000);
			float xVel = velocityTracker.getXVelocity();
			if (Math.abs(xVel) > minFlingVelocity)
			{
				newState = xVel > 0;
			} else
			{
				// A slow release snaps to the nearer end, judged by getTargetCheckedState.
				newState = getTargetCheckedState();
			}
			applyChecked(newState);
		} else
		{
			applyChecked(isChecked());
		}
	}

	private void applyChecked(boolean newState)
	{
		setChecked(newState);
	}

	private boolean getTargetCheckedState()
	{
		// The range is halved with integer division. With a range of 40, positions from 20 upward
		// count as on, and 19.9 counts as off.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l)
	{
		// The listener is kept here so setCheckedWithNotify can reattach it after briefly removing
		// it.
		checkedChangeListener = l;
		super.setOnCheckedChangeListener(l);
	}

	private boolean restoringState = false;

	public void setChecked(boolean checked)
	{
		// While onRestoreInstanceState runs, every setChecked call is ignored, including any made
		// by the base class during restore.
		if (!restoringState)
		{
			super.setChecked(checked);
			// The thumb snaps to the end that matches the new state, so any drag offset is
			// dropped.
			thumbPosition = checked ? getThumbScrollRange() : 0;
			invalidate();
		}
	}

	public void setCheckedWithNotify(boolean checked, boolean isNotify)
	{
		if (isNotify)
		{
			setChecked(checked);
		} else
		{
			// The listener is cleared on the base class, so the change fires no callback, and then
			// the stored listener is set again.
			super.setOnCheckedChangeListener(null);
			setChecked(checked);
			super.setOnCheckedChangeListener(checkedChangeListener);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass resets the thumb from the checked state, so the thumb sits at a rest
		// position once the view is laid out.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		final int switchRight = getWidth() - getPaddingRight();
		// The switch is pinned to the right padding edge. getCompoundPaddingRight reserves the
		// same width, so the text ends before it.
		final int switchLeft = switchRight - switchWidth;

		final int gravity = getGravity();
		final int switchTop;
		final int switchBottom;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
		{
			default:
			case Gravity.TOP:
				switchTop = getPaddingTop();
				switchBottom = switchTop + switchHeight;
				break;

			case Gravity.CENTER_VERTICAL:
				// Centres within the padded height. For example, paddingTop 10, height 100,
				// paddingBottom 10 and switchHeight 30 give (10 + 100 - 10) / 2 - 15 = 35.
				switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
				switchBottom = switchTop + switchHeight;
				break;

			case Gravity.BOTTOM:
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - switchHeight;
				break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final int switchLeft = this.switchLeft;
		final int switchTop = this.switchTop;
		final int switchRight = this.switchRight;
		final int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);
		canvas.save();

		trackDrawable.getPadding(paddingRect);

		final int switchInnerLeft = switchLeft + paddingRect.left;
		final int switchInnerRight = switchRight - paddingRect.right;
		// Clipping to the track's inner area keeps the thumb from being drawn over the track's
		// padding.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
		// The image is chosen by position rather than by isChecked, so while dragging, the thumb
		// switches between its on and off images as it crosses the midpoint.
		thumbDrawable = getCurrentDrawable();
		thumbDrawable.getPadding(paddingRect);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb's own padding is subtracted on the left and added on the right, so its visible
		// body starts at the inner left plus the rounded position.
		final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
		final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight()
	{
		int padding = super.getCompoundPaddingRight() + switchWidth;
		return padding;
	}

	private int getThumbScrollRange()
	{
		if (trackDrawable == null)
		{
			return 0;
		}
		trackDrawable.getPadding(paddingRect);
		// This repeats the onMeasure sum: the track width minus one thumb width and the track
		// padding.
		return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved for the checked state merge below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();

		final int[] state = getDrawableState();

		if (thumbDrawable != null)
		{
			thumbDrawable.setState(state);
		}
		if (trackDrawable != null)
		{
			trackDrawable.setState(state);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// The thumb and track are accepted as this view's drawables, so their invalidation and
		// animation callbacks reach it.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}

	private Drawable getCurrentDrawable()
	{
		return getTargetCheckedState() ? (isEnabled() ? onThumbDrawable:onThumbDisabledDrawable) :(isEnabled()?offThumbDrawable:offThumbDisabledDrawable);
	}

	static class SavedState extends BaseSavedState
	{
		boolean checked;

		SavedState(Parcel p)
		{
			super(p);
			// The flag is stored as a boxed Boolean through writeValue and readValue, so the read
			// order must match writeToParcel.
			checked = (Boolean) p.readValue(null);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeValue(checked);
		}

		@Override
		public String toString()
		{
			return "SettingsSwitch.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked=" + checked + "}";
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		return super.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// The flag brackets the base restore, so setChecked leaves the current checked state and
		// thumb position as they were.
		restoringState = true;
		super.onRestoreInstanceState(state);
		restoringState = false;
	}
}

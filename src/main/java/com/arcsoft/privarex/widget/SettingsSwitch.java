/*
 * A two-state switch that draws a thumb image over a track image and lets the user flip it by
 * tapping or dragging the thumb. The constructor picks an image set from a style attribute.
 * onMeasure sizes the switch from the thumb and track, onLayout pins it to the right edge and
 * applies vertical gravity, and onDraw draws the thumb at thumbPosition inside the track. Touch
 * handling moves thumbPosition during a drag, and completeDrag turns it into a checked state.
 * setChecked and onLayout snap thumbPosition to the checked state, and state restore runs with the
 * change listener detached.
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
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * CompoundButton holds the checked flag. The fields below hold geometry that onMeasure and
 * onLayout fill in and that the touch and draw code read.
 */
public class SettingsSwitch extends CompoundButton {

	private Context context;
	private static final int[] CHECKED_STATE_SET = new int[0];
	private int switchStyle = 1;
	/**
	 * trackDrawable stays the same after construction, while thumbDrawable is reassigned on every
	 * onDraw from getCurrentDrawable.
	 */
	private Drawable trackDrawable;
	private Drawable thumbDrawable;
	/**
	 * These drawables belong to each instance, so every switch draws with the set loaded for its
	 * own style.
	 */
	private Drawable offTrackDrawable;
	private Drawable onThumbDrawable;
	private Drawable onThumbDisabledDrawable;
	private Drawable offThumbDrawable;
	private Drawable offThumbDisabledDrawable;
	/**
	 * Thumb offset in pixels from the inner left edge of the track. It is clamped to
	 * 0..getThumbScrollRange(), where 0 is the off end and the full range is the on end.
	 */
	private float thumbPosition;

	private int touchSlop;
	private float touchX;
	private float touchY;
	/**
	 * Obtained once per instance and fed every touch event. completeDrag reads its velocity, and
	 * it is cleared after an up or cancel that is not a drag.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minimumFlingVelocity;

	/**
	 * 0 means idle, 1 means down on the thumb but not yet past the slop, and 2 means dragging.
	 */
	private int touchMode;

	/**
	 * switchWidth and switchHeight are set in onMeasure, and switchLeft through switchBottom in
	 * onLayout.
	 */
	private int switchWidth;
	private int switchHeight;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private int thumbWidth;

	/**
	 * Scratch rect overwritten by every getPadding call, so each user reads it straight after
	 * filling it.
	 */
	private final Rect paddingRect = new Rect();
	/**
	 * Kept here so that code which clears the parent's listener for a moment can put it back.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	private SwitchEventListener eventListener;

	/**
	 * attrs is read directly, so this constructor needs a non-null AttributeSet.
	 */
	public SettingsSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Without the attribute the style defaults to 2; values other than 0, 1 or 2 load nothing
		// and leave this switch's drawables unset.
		switchStyle = attrs.getAttributeIntValue(null, "switchStyle", 2);

		switch (switchStyle) {
		case 0:
			offTrackDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_bg);
			onThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_on);
			onThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_on_disable);
			offThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_off);
			offThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_small_off_disable);
			break;
		case 1:
			offTrackDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_bg);
			onThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_on);
			onThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_on_d);
			offThumbDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_off);
			offThumbDisabledDrawable = this.context.getResources().getDrawable(R.drawable.switch_turn_off_d);
			break;
		case 2:
			offTrackDrawable = context.getResources().getDrawable(R.drawable.switch_bg);
			onThumbDrawable = context.getResources().getDrawable(R.drawable.switch_on);
			onThumbDisabledDrawable = context.getResources().getDrawable(R.drawable.switch_on_disable);
			offThumbDrawable = context.getResources().getDrawable(R.drawable.switch_off);
			offThumbDisabledDrawable = context.getResources().getDrawable(R.drawable.switch_off_disable);
			break;
		}

		// A positive trackSlide resource replaces the track image, while the thumb images still
		// come from the style set.
		int trackRes = attrs.getAttributeResourceValue(null, "trackSlide", 0);
		if (trackRes > 0) {
			trackDrawable = context.getResources().getDrawable(trackRes);
		} else {
			trackDrawable = offTrackDrawable;
		}

		// The on-thumb starts as the thumb so onMeasure has an intrinsic width to read before the
		// first onDraw picks the real image.
		thumbDrawable = onThumbDrawable;

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		// Sizes are still zero here, so the position set now is provisional; onLayout recomputes
		// it once the width is known.
		setChecked(this.isChecked());
	}

	/**
	 * With a 40 px thumb and track padding of 4 left and 4 right, switchWidth = 40*2+4+4 = 88, and
	 * switchHeight is the track's intrinsic height.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		trackDrawable.getPadding(paddingRect);
		thumbWidth = thumbDrawable.getIntrinsicWidth();
		int switchWidth = thumbDrawable.getIntrinsicWidth() * 2 + paddingRect.left + paddingRect.right;
		int switchHeight = trackDrawable.getIntrinsicHeight();

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			Math.min(widthSize, switchWidth);
			break;
		}
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			Math.min(heightSize, switchHeight);
			break;
		}
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is left to TextView, which already reserves switchWidth through
		// getCompoundPaddingRight; only the height is raised to fit the switch.
		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}  

	/**
	 * Returns false without calling super, so this view adds no text of its own to accessibility
	 * events.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		Logger.debug("SvenDebug", "dispatchPopulateAccessibilityEvent");
		return false;
	}

	/**
	 * The hit box is the thumb widened by touchSlop on every side, across the full switch height.
	 * For example, switchLeft 100, thumbPosition 47.6 and slop 8 give left = 100+48-8 = 140; a 40
	 * px thumb with 4+4 padding gives right = 140+40+8+8 = 196. The comparisons are strict.
	 */
	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(paddingRect);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			{
				Logger.debug("SvenDebug", "MotionEvent.ACTION_DOWN");
				float x = event.getX();
				float y = event.getY();
				// A touch outside the thumb leaves touchMode at 0, so the whole gesture falls
				// through to super and toggles as an ordinary click.
				if (isEnabled() && hitThumb(x, y)) {
					touchMode = 1;
					touchX = x;
					touchY = y;
					if (null != eventListener) {
						eventListener.onSwitchTouch();
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case 1: {
				float x = event.getX();
				float y = event.getY();
				if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
					touchMode = 2;
					// Stops a scrolling parent from taking over the gesture once the drag has
					// started.
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
				break;
			}

			case 2: {
				Logger.debug("SvenDebug", "TOUCH_MODE_DRAGGING");
				float x = event.getX();
				final int thumbScrollRange = getThumbScrollRange();
				float thumbScrollOffset = x - touchX;
				// The new position is clamped to the range. With a range of 40, a position of 30
				// and a move of +20 gives 50, clamped to 40.
				float dPos = Math.max(0, Math.min(thumbScrollOffset + thumbPosition, thumbScrollRange));
				if (dPos != thumbPosition) {
					thumbPosition = dPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag ends through completeDrag, which returns true so super never sees this up as
			// a click.
			if (touchMode == 2) {
				completeDrag(event);
				return true;
			}
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Gives super a cancelled copy of the event so its pressed state clears without a click. The
	 * copy is recycled afterwards.
	 */
	private void sendCancelEvent(MotionEvent event) {
		MotionEvent newEvent = MotionEvent.obtain(event);
		newEvent.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(newEvent);
		newEvent.recycle();
	}

	/**
	 * Only an ACTION_UP on an enabled view commits. A cancel, or a disabled view, snaps the thumb
	 * back to the current checked state.
	 */
	private void completeDrag(MotionEvent event) {
		final boolean switchIsChecked;
		touchMode = 0;

		final boolean commitChange = event.getAction() == MotionEvent.ACTION_UP && isEnabled();

		sendCancelEvent(event);

		if (commitChange) {
			// Velocity is in pixels per second. A fling faster than the system minimum decides the
			// result by direction, rightward meaning checked; for example xvel 1200 against a
			// minimum of 50 gives checked.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minimumFlingVelocity) {
				switchIsChecked = xvel > 0;
			} else {
				switchIsChecked = getTargetCheckedState();
			}
			applyChecked(switchIsChecked);
		} else {
			applyChecked(isChecked());
		}
	}

	private void applyChecked(boolean checked) {
		setChecked(checked);
	}

	/**
	 * Integer halving: with a range of 40, a position of 20 or more counts as on, and with a range
	 * of 41 the threshold is still 20.
	 */
	private boolean getTargetCheckedState() {
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		// Snaps the thumb to the end that matches the new state, which also cancels any part-way
		// drag position.
		thumbPosition = checked ? getThumbScrollRange() : 0.f;
		invalidate();

	}

	/**
	 * When notifyListener is false, the parent's listener is cleared so no callback fires, then
	 * the stored one is put back. Only a listener set through this class's setter is put back.
	 */
	public void setCheckedWithListener(boolean checked, boolean notifyListener) {
		if (notifyListener) {
			setChecked(checked);
		} else {
			super.setOnCheckedChangeListener(null);
			setChecked(checked);
			super.setOnCheckedChangeListener(checkedChangeListener);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Sizes from onMeasure are known here, so this is where thumbPosition first matches
		// isChecked.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0.f;
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;
		int switchTop = 0;
		int switchBottom = 0;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// Centres the switch in the padded height. For example, padding 0, height 100 and
			// switchHeight 30 give top 50-15 = 35 and bottom 65. Unmatched gravity falls through
			// to the TOP case.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
		}
		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(paddingRect);
		int switchInnerLeft = switchLeft + paddingRect.left;
		int switchInnerRight = switchRight - paddingRect.right;
		// Clips to the track's inner area so thumb padding never draws past the track's own
		// padding.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable = getCurrentDrawable();
		thumbDrawable.getPadding(paddingRect);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb bounds reach out by the thumb's own padding on each side, so its visible body
		// spans thumbWidth starting at innerLeft + thumbPos.
		int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves the switch width on the right so TextView lays its text out clear of the
		// switch.
		final int padding = super.getCompoundPaddingRight() + switchWidth;
		return padding;
	}

	/**
	 * The null check covers calls from the CompoundButton constructor, which run before this
	 * constructor has loaded any drawables.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}

		trackDrawable.getPadding(paddingRect);
		// With switchWidth 88, thumbWidth 40 and track padding 4+4, the range is 40. Before
		// measuring, this value can be zero or negative.
		int thumbScrollRange = switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
		return thumbScrollRange;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so a state can be merged in when the view is checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();

		// Set the state of the Drawable
		// Drawable may be null when checked state is set from XML, from super
		// constructor
		if (thumbDrawable != null)
			thumbDrawable.setState(myDrawableState);
		if (trackDrawable != null)
			trackDrawable.setState(myDrawableState);

		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the thumb and track drawables schedule redraws on this view.
		return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
	}

	/**
	 * The image is chosen by thumb position rather than by the checked flag, so it changes as a
	 * drag crosses the midpoint. A selected view shows the disabled images.
	 */
	private Drawable getCurrentDrawable() {
		if (this.getTargetCheckedState()) {
			return this.isEnabled() && !this.isSelected() ? onThumbDrawable : onThumbDisabledDrawable;
		} else {
			return this.isEnabled() && !this.isSelected() ? offThumbDrawable : offThumbDisabledDrawable;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// When DeviceUtils says state saving is off, only the base TextView state is saved.
		if (!DeviceUtils.isStateSaveEnabled(context)) {
			return super.onSaveInstanceState();
		}

		setFreezesText(true);
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.checked = isChecked();
		Logger.info("TestState", String.format("onSaveInstanceState, switch=[%s], checked=[%s]", this, ss.checked));
		return ss;
	}

	/**
	 * The cast assumes the state came from onSaveInstanceState while the same DeviceUtils setting
	 * was in force. Detaching the listener keeps restore from firing a change callback.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!DeviceUtils.isStateSaveEnabled(context)) {
			super.setOnCheckedChangeListener(null);
			super.onRestoreInstanceState(state);
			super.setOnCheckedChangeListener(checkedChangeListener);
		} else {
			SavedState ss = (SavedState) state;
			super.setOnCheckedChangeListener(null);
			super.onRestoreInstanceState(ss.getSuperState());
			super.setOnCheckedChangeListener(checkedChangeListener);
		}
		// The relayout runs onLayout, which sets thumbPosition again from the restored checked
		// flag.
		requestLayout();
	}

	/**
	 * Carries the checked flag after the base view state. It is written and read as a boxed value,
	 * so both sides must keep that same order.
	 */
	static class SavedState extends BaseSavedState {
		boolean checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			checked = (Boolean) in.readValue(null);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeValue(checked);
		}

		@Override
		public String toString() {
			return "SettingsSwitch.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked="
					+ checked + "}";
		}

		/**
		 * Parcelable requires this CREATOR field to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * The listener is told when a press lands on the thumb of an enabled switch.
	 */
	public void setSettingsSwitchEventListener(SwitchEventListener listener) {
		this.eventListener = listener;
	}
}

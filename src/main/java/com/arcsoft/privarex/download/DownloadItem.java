/*
 * A checkable list row that keeps its checked state in an inner CheckBox and reports each change,
 * together with the row's task id, to a ProgressListener. A touch that both starts and ends inside
 * the left strip of width R.dimen.checkmark_area toggles the row; every other touch gets normal
 * LinearLayout handling. setItemCallback must be called before the row is checked, and the layout
 * must contain a CheckBox.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.cmcc.hemuyi.R;

public class DownloadItem extends LinearLayout implements Checkable {
	private long taskId;
	private CheckBox checkBox;
	private ProgressListener itemCallback;
	/**
	 * Shared by all rows, with -1 meaning not read yet; the first constructed row loads it from
	 * resources.
	 */
	private static float checkAreaWidth = -1;

	private boolean pressed = false;

	public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCheckAreaWidth();
	}

	private void initCheckAreaWidth() {
		if (checkAreaWidth == -1) {
			checkAreaWidth = (float) getResources().getDimensionPixelSize(
					R.dimen.checkmark_area);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up once after inflation; isChecked and setChecked rely on it being present.
		checkBox = findCheckBox(this);
	}

	/**
	 * Depth-first search that returns the first CheckBox in child order, or null if there is none.
	 */
	private static CheckBox findCheckBox(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CheckBox) {
				return (CheckBox) child;
			}
			if (child instanceof ViewGroup) {
				CheckBox found = findCheckBox((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setData(long id) {
		taskId = id;
	}

	public void setItemCallback(ProgressListener t) {
		itemCallback = t;
	}

	private boolean isInCheckArea(MotionEvent event) {
		return event.getX() < checkAreaWidth;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press inside the check area claims the gesture, so the matching release arrives
			// here.
			if (isInCheckArea(event)) {
				pressed = true;
				handled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Toggles only when both the press and the release are in the area. For example, with
			// a 48 px area, a press at x=10 and a release at x=300 does not toggle.
			if (pressed && isInCheckArea(event)) {
				toggle();
				sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				handled = true;
			}
			pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			handled = false;
			pressed = false;
			break;
		}
		if (handled) {
			postInvalidate();
		} else {
			// Touches outside the check area fall back to the LinearLayout behaviour.
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
		// Every checked change, including one made by toggle(), is reported with this row's task
		// id.
		itemCallback.onProgress(taskId, checkBox.isChecked());
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	public CheckBox getCheckBox() {
		return this.checkBox;
	}

}

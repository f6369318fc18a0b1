/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it has text and,
 * after focus changes, only while focused; a touch released over that icon empties the field. The
 * text watcher and focus listener, both this object, toggle the icon, and onTouchEvent decides
 * whether a release hit it.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.hemuyi.R;

/**
 * Edit text with an cancel icon. To clear the user input text after clicking the cancel icon.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
	private Drawable cancelIcon;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Index 2 is the right drawable of the left, top, right, bottom array; an icon set in XML
		// is used, otherwise the default resource.
		cancelIcon = getCompoundDrawables()[2];
		if (cancelIcon == null)
		{
			cancelIcon = getResources().getDrawable(R.drawable.ioc_search_cancel__samll_n);
		}

		// Bounds must be set by hand because setCompoundDrawables draws each drawable at its own
		// bounds.
		cancelIcon.setBounds(0, 0, cancelIcon.getIntrinsicWidth(), cancelIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// The view registers itself as its focus listener; replacing it through
		// setOnFocusChangeListener stops the focus-based icon toggling.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Checks whether the icon is currently shown, then tests only the horizontal band just
		// left of the right padding. For example, width 600, right padding 20 and a 40 px icon
		// accept x between 540 and 580.
		if (getCompoundDrawables()[2] != null)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				boolean touchable = event.getX() > (getWidth() - getPaddingRight() - cancelIcon.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable)
				{
					this.setText("");
				}
			}
		}

		// The event still reaches EditText, so cursor placement and focus work as usual after
		// clearing.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			// On regaining focus the icon returns only if there is text to clear.
			setClearIconVisible(getText().length() > 0);
		}
		else
		{
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible)
	{
		// Keeps the left, top and bottom drawables and swaps only the right one.
		Drawable right = visible ? cancelIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Runs on every text change, focused or not, so text set from code also shows the icon
		// when non-empty.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}
}

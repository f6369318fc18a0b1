/*
 * An EditText that rejects multi-character insertions containing disallowed characters: it
 * restores the previous text, moves the cursor to its end and shows a toast. beforeTextChanged
 * takes a snapshot of the text and cursor, onTextChanged checks the inserted slice, and the
 * restoring flag keeps the watcher from reacting to its own setText.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcc.hemuyi.R;

public class EditTextFilterEmoji extends EditText {
	String lastText;
	int lastSelectionEnd;
	/**
	 * Set just before the restoring setText; during that call beforeTextChanged skips its snapshot
	 * and onTextChanged clears the flag instead of checking.
	 */
	boolean restoring;
	Context context;

	public EditTextFilterEmoji(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EditTextFilterEmoji(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public EditTextFilterEmoji(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (restoring == false) {
					lastSelectionEnd = getSelectionEnd();
					lastText = s.toString();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (restoring == false) {
					// Skips single-character input and any change that replaced text, so only pure
					// insertions of two or more chars are checked, such as a paste or one
					// surrogate pair.
					if (count < 2 || before != 0) {
						return;
					}
					// Takes the inserted slice from the cursor position saved in
					// beforeTextChanged, with length count.
					String newInput = s.subSequence(lastSelectionEnd, lastSelectionEnd + count).toString();
					if (containsEmoji(newInput)) {
						restoring = true;
						Toast.makeText(context, R.string.hemu_group_name_not_support_emoji,
								Toast.LENGTH_SHORT).show();
						setText(lastText);
						CharSequence text = getText();
						if (text instanceof Spannable) {
							// After restoring, the cursor goes to the end of the old text, not
							// where it was.
							Selection.setSelection((Spannable) text, text.length());
						}

					}
				} else {
					restoring = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		// Java strings hold characters beyond the Basic Multilingual Plane as two surrogate chars
		// in 0xD800–0xDFFF, outside every accepted range, so any such character returns true.
		// Control chars below 0x20 other than tab, LF and CR, and 0xFFFE and 0xFFFF, return true
		// as well.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isValidChar(codePoint)) { //如果不能匹配,则该字符是Emoji表情 
				return true;
			}
		}
		return false;
	}

	private static boolean isValidChar(char codePoint) {
		if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
			return true;
		} else {
			return false;
		}
	}

}

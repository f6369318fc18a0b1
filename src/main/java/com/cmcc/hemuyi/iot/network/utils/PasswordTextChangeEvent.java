/*
 * A TextWatcher for the EditText it is given. After every change it rebuilds the text from the
 * characters 0x21 to 0x7E and writes it back only when something was dropped.
 */
package com.cmcc.hemuyi.iot.network.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Password input limit: only visible ASCII characters stay (no spaces, Chinese or emoji).
 */
public class PasswordTextChangeEvent implements TextWatcher {
    private EditText et;

    public PasswordTextChangeEvent(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The strict bounds exclude space (0x20) and DEL (0x7f); for example, "ab c" becomes
            // "abc", and both halves of a surrogate pair are dropped.
            if (c > 0x20 && c < 0x7f) {
                kept.append(c);
            }
        }
        // The length check stops a loop: setText calls this method again, and the second pass
        // finds nothing to drop.
        if (kept.length() != s.length()) {
            et.setText(kept);
            // Moves the cursor to the end, since setText does not keep it where the user was
            // typing.
            et.setSelection(kept.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

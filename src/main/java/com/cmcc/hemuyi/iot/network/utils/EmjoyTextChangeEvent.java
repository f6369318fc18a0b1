/*
 * Filters characters out of an EditText as they are typed. onTextChanged checks only the newly
 * inserted span, and if isEmojiCharacter flags any character there, it replaces the whole text
 * with removeEmoji's copy and then moves the cursor. A character is flagged when it lies outside
 * the listed allowed ranges, which takes in both halves of a surrogate pair, 0x263A and most
 * control characters.
 */
package com.cmcc.hemuyi.iot.network.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框输入限制（表情符号）
 */
public class EmjoyTextChangeEvent implements TextWatcher {
    private EditText et;

    public EmjoyTextChangeEvent(EditText et) {
        this.et = et;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        CharSequence addInput = charSequence.subSequence(start, start + count);
        if (count != 0) {
            if (isEmojiCharacter(addInput)) {
                // setText fires this watcher again, this time with the filtered text as the
                // inserted span. No flagged character remains in it, so the second pass skips
                // setText and the recursion stops.
                et.setText(removeEmoji(charSequence));
            }
            // This runs on every insertion, flagged or not, so after any typing the cursor always
            // lands at the end of the text.
            et.setSelection(et.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * 去除表情
     *
     * @param sequence
     * @return
     */
    private String removeEmoji(CharSequence sequence) {
        String regex = "";
        for (int i = 0; i < sequence.length(); i++) {
            char codePoint = sequence.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                regex += codePoint;
            }
        }
        return regex;
    }

    /**
     * 判断输入字符中是否存在Emoji表情
     *
     * @param sequence
     * @return 如果含有返回true, 否则false
     */
    private boolean isEmojiCharacter(CharSequence sequence) {
        boolean result = false;
        for (int i = 0; i < sequence.length(); i++) {
            char codePoint = sequence.charAt(i);
            if (isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断单个字符是否是表情符号
     *
     * @param codePoint
     * @return 如果是表情符号返回true, 否则false
     */
    public boolean isEmojiCharacter(char codePoint) {
        // For example, U+1F600 is stored as D83D DE00, and both halves fall in the gap between
        // 0xD7FF and 0xE000, so both are flagged and removed.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}

/*
 * Builds a DateGroupRow from the cursor's current row by delegating to DateGroupItem, so callers
 * see only the name and count view.
 */
package com.arcsoft.cursor;

import android.database.Cursor;

import com.arcsoft.entity.DateGroupRow;
import com.arcsoft.entity.impl.DateGroupItem;

public class DateGroupFactory {
    public static DateGroupRow load(Cursor c) {
        return DateGroupItem.fromCursor(c);
    }
}

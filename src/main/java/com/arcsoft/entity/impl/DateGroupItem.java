/*
 * Holds one date-group row read from a database cursor and exposes its name and count through
 * DateGroupRow, plus the name again as the date. The other columns are stored but have no
 * accessors here.
 */
package com.arcsoft.entity.impl;

import android.database.Cursor;

import com.arcsoft.entity.DateGroupRow;

import java.io.Serializable;

public class DateGroupItem implements DateGroupRow, Serializable {

    private int key;
    private String name;
    private int count;
    private String category;
    private double weight;
    private String tag;
    private String source;
    private String path;
    private String note;

    /**
     * Reads columns by position, so the cursor must sit on a row whose columns are ordered key,
     * name, count, category, weight, tag, source, path, note; another order puts values in the
     * wrong fields or fails on type conversion.
     */
    public static DateGroupItem fromCursor(Cursor c) {
        DateGroupItem item = new DateGroupItem();
        item.key = c.getInt(0);
        item.name = c.getString(1);
        item.count = c.getInt(2);
        item.category = c.getString(3);
        item.weight = c.getDouble(4);
        item.tag = c.getString(5);
        item.source = c.getString(6);
        item.path = c.getString(7);
        item.note = c.getString(8);

        return item;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The group's date; groups are named by their date. */
    public String getDate() {
        return name;
    }

    @Override
    public int getCount() {
        return count;
    }
}

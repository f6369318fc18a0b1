/*
 * Holds one cached row as eight typed fields and builds it from a database cursor positioned on
 * that row; the setters and getters let callers adjust or read the values afterwards.
 */
package com.arcsoft.privarex.data;

import android.database.Cursor;

public class CacheRow {

    private String name;
    private String path;
    private String type;
    private String thumbnail;
    private String extra;
    private int status;
    private int flags;
    private int version;

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor onto a
     * row first. Columns are taken by fixed index 1 to 8 in field order, and column 0 is not read,
     * so any change to the query's column order must be matched here. A null cursor yields null
     * rather than an empty row.
     */
    public static CacheRow fromCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        CacheRow row = new CacheRow();
        row.name = c.getString(1);
        row.path = c.getString(2);
        row.type = c.getString(3);
        row.thumbnail = c.getString(4);
        row.extra = c.getString(5);
        row.status = c.getInt(6);
        row.flags = c.getInt(7);
        row.version = c.getInt(8);

        return row;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra (String extra) {
        this.extra = extra;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public int getVersion() {
        return version;
    }
}

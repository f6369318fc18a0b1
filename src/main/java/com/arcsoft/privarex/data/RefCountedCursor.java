/*
 * Wraps a cursor so several users can share it: each holder calls acquire, and the wrapped cursor
 * is closed only when matching releases bring the count back to zero. Reads and moves are
 * forwarded to the wrapped cursor, and close counts as one release.
 */
package com.arcsoft.privarex.data;

import android.database.AbstractCursor;
import android.database.Cursor;

public class RefCountedCursor extends AbstractCursor {
    private Cursor cursor;
    private String name;
    private int refCount = 0;

    public RefCountedCursor(String name, Cursor cursor) {
        this.name = name;
        this.cursor = cursor;
        // The creator holds the first reference. For example: create gives 1, acquire gives 2,
        // close gives 1 and the cursor stays open, and release gives 0 and closes it.
        acquire();
    }

    public RefCountedCursor acquire() {
        refCount++;
        return this;
    }

    public int release() {
        refCount--;
        if (refCount == 0 && cursor != null) {
            cursor.close();
            // Nulling the field makes later releases skip the close, and it makes getCount report
            // 0 and isNull report true.
            cursor = null;
        }
        return refCount;
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public int getInt(int column) {
        return cursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return cursor.getLong(column);
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public String getString(int column) {
        return cursor.getString(column);
    }

    @Override
    public boolean isNull(int column) {
        return (cursor == null) ? true : cursor.isNull(column);
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean onMove(int oldPos, int newPos) {
        // AbstractCursor calls this when the position changes; the wrapped cursor is moved to the
        // same position so forwarded reads see the right row.
        return (oldPos == newPos) ? true : cursor.moveToPosition(newPos);
    }
}

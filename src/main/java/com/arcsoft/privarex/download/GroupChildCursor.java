/*
 * Presents one date group's rows as a cursor of its own: a window of size rows starting at offset
 * in the shared query cursor. Moving this cursor moves the source to offset plus the new position,
 * and every column getter reads the source's current row; since all groups share one source, a row
 * must be read right after moving to it.
 */
package com.arcsoft.privarex.download;

import android.database.AbstractCursor;
import android.database.Cursor;

class GroupChildCursor extends AbstractCursor
{
    final DownloadListFragment owner;
    private final Cursor source;
    private final int offset;
    private final int size;

    public GroupChildCursor(DownloadListFragment owner, Cursor source, int offset, int size)
    {
        super();
        this.owner = owner;
        this.source = source;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public int getCount()
    {
        return size;
    }

    @Override
    public String[] getColumnNames()
    {
        return source.getColumnNames();
    }

    @Override
    public String getString(int column)
    {
        return source.getString(column);
    }

    @Override
    public short getShort(int column)
    {
        return source.getShort(column);
    }

    @Override
    public int getInt(int column)
    {
        return source.getInt(column);
    }

    @Override
    public long getLong(int column)
    {
        return source.getLong(column);
    }

    @Override
    public float getFloat(int column)
    {
        return source.getFloat(column);
    }

    @Override
    public double getDouble(int column)
    {
        return source.getDouble(column);
    }

    @Override
    public boolean isNull(int column)
    {
        return source.isNull(column);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition)
    {
        // E.g. with offset 2, moving to 0 moves the source to row 2; an unchanged position leaves
        // the source where it is.
        return (oldPosition == newPosition) ? true : source.moveToPosition(offset + newPosition);
    }
}

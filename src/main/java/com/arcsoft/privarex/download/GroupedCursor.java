/*
 * Splits the finished-downloads query into the five DateSorter buckets and keeps per-bucket row
 * counts. The constructor walks the cursor once to count rows per bucket, relying on a descending
 * done-time sort so bucket indexes only grow; empty buckets are then hidden by mapping visible
 * group positions to raw bucket indexes. buildGroupCursor produces the header rows and
 * getChildCursor a window over the shared cursor for one group.
 */
package com.arcsoft.privarex.download;

import android.database.Cursor;
import android.database.MatrixCursor;

class GroupedCursor
{
    final DownloadListFragment owner;
    public Cursor cursor;
    public int groupCounts[];
    private final int donetimeColumn;
    private int nonEmptyGroups;

    public GroupedCursor(DownloadListFragment owner, Cursor cursor)
    {
        this.owner = owner;
        // Column 6 is d_donetime in PROJECTION_COLUMNS.
        this.donetimeColumn = 6;
        this.cursor = cursor;
        groupRows();
    }

    public boolean hasItems()
    {
        return this.cursor.getCount() > 0;
    }

    public int getTotalCount()
    {
        return this.cursor.getCount();
    }

    public Cursor getCursor()
    {
        return this.cursor;
    }

    public void close()
    {
        this.cursor.close();
    }

    private void groupRows()
    {
        int groupCount = 5;
        int[] groupCounts = new int[groupCount];

        // This function assumes descending sort
        for (int i = 0; i < groupCount; i++)
        {
            groupCounts[i] = 0;
        }

        nonEmptyGroups = 0;
        int lastType = -1;
        if (cursor.moveToFirst() && cursor.getCount() > 0)
        {
            while (!cursor.isAfterLast())
            {
                long donetime = cursor.getLong(donetimeColumn);
                int type = owner.dateSorter.getIndex(donetime);
                // A larger index starts a new non-empty bucket; with descending times the index
                // never drops.
                if (type > lastType)
                {
                    nonEmptyGroups++;
                    if (type == 4)
                    {
                        // Bucket 4 is the oldest, so all remaining rows belong to it, e.g. 5 rows
                        // with the fourth in bucket 4 gives 5 - 3 = 2.
                        groupCounts[type] = cursor.getCount() - cursor.getPosition();
                        break;
                    }
                    lastType = type;
                }
                groupCounts[lastType]++;
                cursor.moveToNext();
            }
        }

        // Example: indexes 0,0,2,4,4 give counts [2,0,1,0,2] and three non-empty groups.
        this.groupCounts = groupCounts;
    }

    public Cursor buildGroupCursor()
    {
        MatrixCursor mc = new MatrixCursor(new String[] {"_id", "name", "count"});
        for (int i = 0; i < nonEmptyGroups; i++)
        {
            int gid = toRawGroup(i);
            String name = owner.dateSorter.getLabel(gid);
            // _id is the visible group position, name the bucket label, count its rows.
            mc.newRow().add(i).add(name).add(this.groupCounts[gid]);
        }

        return mc;
    }

    public Cursor getChildCursor(int groupPosition)
    {
        int gid = toRawGroup(groupPosition);
        // The window starts after all rows of earlier buckets, e.g. counts [2,0,1,0,2] and raw
        // bucket 2 give start 2 and size 1.
        int start = 0;
        for (int i = 0; i < 5; i++)
        {
            if (i == gid)
                break;

            start += this.groupCounts[i];
        }

        return new GroupChildCursor(owner, cursor, start, groupCounts[gid]);
    }

    private int toRawGroup(int group)
    {
        if (group < 0 || group >= 5)
        {
            throw new IllegalStateException("group position out of range");
        }

        // early out: either all groups are present or none are
        if (5 == nonEmptyGroups || nonEmptyGroups == 0)
            return group;

        int raw;
        int results = -1;
        raw = -1;
        // Walks buckets, counting only non-empty ones, until the group-th is reached; with
        // [2,0,1,0,2], group 1 skips bucket 1 and returns 2.
        while (results < group)
        {
            raw++;
            if (this.groupCounts[raw] == 0)
            {
                continue;
            }
            else
            {
                // group is not empty. add it to total and check
                results++;
            }
        }
        return raw;
    }
}

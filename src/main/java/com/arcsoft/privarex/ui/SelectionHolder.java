/*
 * Keeps at most one selected id as a string. toggle selects an id, or clears the selection when
 * the id matches the current one ignoring case; clear() resets it to empty.
 */
package com.arcsoft.privarex.ui;

import android.text.TextUtils;

import java.util.HashSet;

class SelectionHolder
{
    final RecordedVideosPage owner;

    private final HashSet<String> items;

    private String selected;

    public SelectionHolder(RecordedVideosPage page)
    {
        this.owner = page;
        this.items = new HashSet<String>();
    }

    public void clear()
    {
        selected = "";
    }

    public boolean isSelected(String id)
    {
        // This check is case-sensitive while toggle is not: after toggle("ab"), isSelected("AB")
        // is false, yet toggle("AB") clears the selection.
        return selected != null && selected.equals(id);
    }

    public void toggle(String id)
    {
        if (!TextUtils.isEmpty(selected) && id.equalsIgnoreCase(selected))
        {
            selected = "";
        }
        else
        {
            selected = id;
        }
    }
}

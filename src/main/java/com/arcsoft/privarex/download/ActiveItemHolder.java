/*
 * Tracks which single download row currently shows its action layer, with 0 meaning none; toggling
 * the same id again hides it, and toggling another id moves it.
 */
package com.arcsoft.privarex.download;

class ActiveItemHolder
{
    final DownloadListFragment owner;
    private long activeId = 0;

    public ActiveItemHolder(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    public void clear()
    {
        activeId = 0;
    }

    public boolean isActive(long id)
    {
        return activeId == id;
    }

    public void toggle(long id)
    {
        if (this.activeId == id)
        {
            this.activeId = 0;
        }
        else
        {
            this.activeId = id;
        }
    }
}

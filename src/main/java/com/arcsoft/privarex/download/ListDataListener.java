/*
 * Bridges the thumbnail loader to the list: labels are thumbnail paths by flat position, and
 * refresh requests collapse into one queued redraw message.
 */
package com.arcsoft.privarex.download;

class ListDataListener implements ProgressLabels
{
    final DownloadListFragment owner;

    ListDataListener(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public String getLabel(int position)
    {
        return owner.listAdapter.getThumbPath(position);
    }

    @Override
    public void refreshLabel(int position)
    {
        if (!owner.handler.hasMessages(1))
        {
            owner.handler.sendEmptyMessage(1);
        }
    }
}

/*
 * Forwards every task-list event of the download service to its fragment's list adapter as a
 * reload request, whichever task changed.
 */
package com.arcsoft.privarex.download;

/**
 * Reloads the download list of its fragment whenever the service's task list changes.
 */
class DownloadStateListener implements DownloadListener
{
    /**
     * Reached through the fragment's package-visible listAdapter field.
     */
    final DownloadListFragment owner;

    DownloadStateListener(DownloadListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTasksLoaded()
    {
        owner.listAdapter.requestReload();
    }

    @Override
    public void onTasksChanged()
    {
        owner.listAdapter.requestReload();
    }

    @Override
    public void onTaskAdded(DownloadTask task)
    {
        owner.listAdapter.requestReload();
    }

    @Override
    public void onTaskRemoved(DownloadTask task)
    {
        owner.listAdapter.requestReload();
    }
}

/*
 * Loads the finished downloads off the main thread and installs them in the list. doInBackground
 * queries the content provider and groups the rows into a GroupedCursor; onPostExecute, on the
 * main thread, swaps it into the fragment, expands every group, sizes the thumbnail loader and
 * toggles the empty and loading views. A result is closed and dropped if the adapter that started
 * the task has since been replaced.
 */
package com.arcsoft.privarex.download;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;

class QueryDownloadsTask extends AsyncTask<Void, Void, GroupedCursor>
{
    final DownloadListAdapter owner;

    QueryDownloadsTask(DownloadListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    protected GroupedCursor doInBackground(Void... params)
    {
        return queryDownloads(params);
    }

    @Override
    protected void onPostExecute(GroupedCursor result)
    {
        applyResult(result);
    }

    /**
     * Retrieves the downloaded items
     */
    protected GroupedCursor queryDownloads(Void... params)
    {
        String selection = "d_step=? AND d_status<>?";
        String[] args = {"9", "7"};
        // The descending done-time order is required by GroupedCursor's bucket counting.
        Cursor cur = owner.owner.getActivity().getContentResolver().query(DownloadDataProvider.DOWNS_URI, DownloadListFragment.PROJECTION_COLUMNS,
                selection, args, "d_donetime DESC");
        return new GroupedCursor(owner.owner, cur);
    }

    protected void applyResult(GroupedCursor cur)
    {
        // Only the adapter still installed may touch the fragment's state.
        boolean discard = owner.owner.listAdapter != owner;
        if (!discard)
        {
            if (owner.owner.groupedCursor != null)
                owner.owner.groupedCursor.close();
            owner.owner.groupedCursor = cur;
            Cursor parentCursor = cur.buildGroupCursor();
            owner.setGroupCursor(parentCursor);

            int groupCount = 0;
            ExpandableListAdapter expAdapter = owner.owner.listView.getExpandableListAdapter();
            if (expAdapter != null)
                groupCount = expAdapter.getGroupCount();
            // Every group is expanded so all downloads show without tapping headers.
            for (int i = 0; i < groupCount; i++)
            {
                owner.owner.listView.expandGroup(i);
            }
            int total = 0;
            ListAdapter adapter = owner.owner.listView.getAdapter();
            if (adapter != null)
                total = adapter.getCount();
            // Counted after expansion so the loader's total includes child rows.
            owner.owner.thumbLoader.setCount(total);

            owner.owner.emptyView.setVisibility((parentCursor.getCount() <= 0) ? View.VISIBLE : View.GONE);
            owner.owner.loadingView.setVisibility(View.GONE);
        }
        else
        {
            if (cur != null)
                cur.close();
        }
        
        owner.loading = false;

        // Runs the reload that was requested while this query was running.
        if (owner.reloadPending && (!discard))
        {
            owner.requestReload();
        }
    }
}

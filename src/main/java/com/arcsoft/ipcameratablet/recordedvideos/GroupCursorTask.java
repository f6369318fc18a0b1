/*
 * Loads the group rows for the recorded-videos list on a background thread and hands the resulting
 * cursor to RecordedDateAdapter. onPreExecute reads the page's camera id on the UI thread. The
 * background step then chooses one of eight RecordQuery calls from the page's emptyVisible,
 * hasDevice and pageIndex values. onPostExecute swaps the cursor into the adapter and switches
 * between the empty view and the pinned header. It then clears the adapter's loading flag and runs
 * any reload that was requested meanwhile, so group reloads never overlap.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.database.Cursor;
import android.view.View;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.helper.RecordQuery;

class GroupCursorTask extends BaseAsyncTask {

    private String groupKey;
    final RecordedDateAdapter adapter;

    GroupCursorTask(RecordedDateAdapter adapter) {
        this.adapter = adapter;
    }

    protected Object doInBackground(Object[] arg) {
        return queryCursor((Void[]) arg);
    }

    protected void onPostExecute(Object arg) {
        applyCursor((Cursor)arg);
    }

    @Override
    protected void onPreExecute()
    {
        // The key is captured before the background step, so every query in this run uses the
        // camera id from the moment the task started.
        groupKey = adapter.page.cameraId;
    }

    protected Cursor queryCursor(Void... param) {
        // emptyVisible chooses between the date queries and the name queries. hasDevice adds
        // deviceId to the query, and a pageIndex of -1 selects the variant without a mode
        // argument.
        if (adapter.page.emptyVisible) {
            return (!adapter.page.hasDevice) ? (adapter.page.pageIndex == -1 ? RecordQuery.queryDatesByNas(adapter.page.activity, groupKey) : RecordQuery
                    .queryDatesByNasMode(adapter.page.activity, groupKey, adapter.page.pageIndex))
                    : (adapter.page.pageIndex == -1 ? RecordQuery.queryDatesByMacNas(adapter.page.activity, groupKey, adapter.page.deviceId)
                            : RecordQuery.queryDatesByMacNasMode(adapter.page.activity, groupKey, adapter.page.deviceId, adapter.page.pageIndex));
        } else {
            return (!adapter.page.hasDevice) ? (adapter.page.pageIndex == -1 ? RecordQuery.queryNamesByNas(adapter.page.activity, groupKey) : RecordQuery
                    .queryNamesByNasMode(adapter.page.activity, groupKey, adapter.page.pageIndex))
                    : (adapter.page.pageIndex == -1 ? RecordQuery.queryNamesByMacNas(adapter.page.activity, groupKey, adapter.page.deviceId)
                            : RecordQuery.queryNamesByMacNasMode(adapter.page.activity, groupKey, adapter.page.deviceId, adapter.page.pageIndex));
        }
    }

    protected void applyCursor(Cursor cursor) {
        if (cursor != null) {
            adapter.changeCursor(cursor);
            if (cursor.getCount() > 0) {
                adapter.page.noVideoLayout.setVisibility(View.GONE);
                adapter.page.topGroup.setVisibility(View.VISIBLE);
            } else {
                adapter.page.noVideoLayout.setVisibility(View.VISIBLE);
                adapter.page.topGroup.setVisibility(View.GONE);
            }
            adapter.page.recordMoreView.setVisible(false);
        }
        // This is cleared even when the cursor is null, so a failed query cannot block later
        // reloadGroup calls.
        adapter.loading = false;
        if (adapter.pendingReload) {
            adapter.reloadGroup(adapter.page.pageIndex);
        }
    }

}

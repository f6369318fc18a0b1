/*
 * Loads the cursor of recordings for the recorded-videos list off the UI thread and hands it to
 * the RecordedVideosAdapter. The page's flags pick one of eight RecordQuery calls. When the cursor
 * arrives, the page's empty view, top group, handler and options menu are updated. A reload
 * requested during loading is then started.
 */
package com.arcsoft.privarex.ui;

import android.database.Cursor;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.homelink.helper.RecordQuery;

class RecordedVideosLoader extends BaseAsyncTask {
    final RecordedVideosAdapter page;
    private String filter;
    
    RecordedVideosLoader(RecordedVideosAdapter page) {
        this.page = page;
    }
    
    @Override
    protected void onPreExecute() {
        // The device filter is read here, on the UI thread, before the query starts, so the
        // background query keeps this value even if mOldDeviceId changes meanwhile.
        filter = page.page.mOldDeviceId;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        return queryRecordings((Void[]) params);
    }
    
    @Override
    protected void onPostExecute(Object content) {
        showResult((Cursor) content);
    }
    
    protected Cursor queryRecordings(Void... params) {
        Cursor result = null;

        // mIsEmpty selects the date queries over the name queries, mIsSharedDevice adds mDeviceId
        // as an argument, and an mPosition of -1 drops the mode argument. For example, a non-empty
        // shared page at position 2 calls queryNamesByMacNasMode(activity, filter, deviceId, 2).
        if (page.page.mIsEmpty) {
            if (!page.page.mIsSharedDevice) {
                if (page.page.mPosition == -1) {
                    result = RecordQuery.queryDatesByNas(page.page.mActivity, filter);
                } else {
                    result = RecordQuery.queryDatesByNasMode(page.page.mActivity, filter, page.page.mPosition);
                }
            } else {
                if (page.page.mPosition == -1) {
                    result = RecordQuery.queryDatesByMacNas(page.page.mActivity, filter, page.page.mDeviceId);
                } else {
                    result = RecordQuery.queryDatesByMacNasMode(page.page.mActivity, filter, page.page.mDeviceId,
                        page.page.mPosition);
                }
            }
        } else {
            if (!page.page.mIsSharedDevice) {
                if (page.page.mPosition == -1) {
                    result = RecordQuery.queryNamesByNas(page.page.mActivity, filter);
                } else {
                    result = RecordQuery.queryNamesByNasMode(page.page.mActivity, filter, page.page.mPosition);
                }
            } else {
                if (page.page.mPosition == -1) {
                    result = RecordQuery.queryNamesByMacNas(page.page.mActivity, filter, page.page.mDeviceId);
                } else {
                    result = RecordQuery.queryNamesByMacNasMode(page.page.mActivity, filter, page.page.mDeviceId,
                        page.page.mPosition);
                }
            }
        }

        return result;
    }
    
    protected void showResult(Cursor result) {
        // A null cursor changes no view, but loading is still cleared below.
        if (result != null) {
            page.onCursorChanged(result);
            Logger.info("RecordedVideosPage", "onPostExecute, result.getCount()=" + result.getCount());
            if (result.getCount() > 0) {
                page.page.mEmptyView.setVisibility(View.GONE);
                page.page.mTopGroup.setVisibility(View.VISIBLE);
                page.page.mUiHandler.sendEmptyMessage(5);
            } else {
                page.page.mEmptyView.setVisibility(View.VISIBLE);
                page.page.mTopGroup.setVisibility(View.GONE);
                page.page.mUiHandler.sendEmptyMessage(4);
            }
            page.page.mOptionsMenu.setVisible(false);
        }

        // loading is cleared first; then a reload queued during this load reruns the group
        // selection at the page's current mPosition.
        page.loading = false;
        if (page.pendingReload) {
            page.onGroupSelected(page.page.mPosition);
        }
    }
}

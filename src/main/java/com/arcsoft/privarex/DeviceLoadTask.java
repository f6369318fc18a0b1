/*
 * Finishes one device-list refresh: the background step does no work, and completion redraws the
 * list, clears the adapter's loading flag and starts a queued refresh if one was requested.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.utils.BaseAsyncTask;

class DeviceLoadTask extends BaseAsyncTask<Void, Void, Void> {
    final DeviceListAdapter2 adapter;

    DeviceLoadTask(DeviceListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        adapter.dialog.adapter.notifyDataSetChanged();
        // Cleared first, or the pending refresh would only be queued again.
        adapter.loading = false;
        if (adapter.refreshPending) {
            adapter.refresh();
        }
    }
}

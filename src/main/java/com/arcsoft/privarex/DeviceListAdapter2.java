/*
 * Backs the device dialog's list view straight from the dialog's devices list. Each row shows the
 * device name, and the row whose devId matches the dialog's selectedDevId gets a highlighted
 * background. Refreshes are coalesced: while a DeviceLoadTask runs, further refresh calls only set
 * refreshPending, and the task calls refresh again when it finishes.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.p2p.DeviceInfo;
import com.cmcc.hemuyi.R;

class DeviceListAdapter2 extends BaseAdapter {
    boolean loading = false;
    boolean refreshPending = false;
    final DeviceListDialog dialog;
    LayoutInflater inflater;

    public DeviceListAdapter2(DeviceListDialog dialog) {
        super();
        this.dialog = dialog;
        inflater = dialog.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return dialog.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DeviceInfo device = dialog.devices.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.ipcamera_menu_item, null);
        }

        // The tag carries the device so the dialog's click listener can read it back from the
        // clicked view.
        view.setTag(device);
        view.setBackgroundResource(dialog.selectedDevId.equals(device.devId)
                ? R.drawable.btn_tree_p : R.drawable.popup_menu_item_style);
        ((TextView) view.findViewById(R.id.camera_name)).setText(device.devName);
        return view;
    }

    public void refresh() {
        if (loading) {
            // Any number of requests during a load collapse into a single follow-up refresh.
            refreshPending = true;
        } else {
            loading = true;
            refreshPending = false;
            new DeviceLoadTask(this).execute();
        }
    }
}

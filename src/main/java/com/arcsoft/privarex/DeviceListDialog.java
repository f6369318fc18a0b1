/*
 * Shows a titleless popup list of devices, headed by a placeholder entry with an empty devId and
 * the "all recorded videos" label. Tapping a row stores its devId as selectedDevId, so the adapter
 * highlights it, reports the choice to the listener and closes the dialog. A touch outside also
 * cancels it.
 */
package com.arcsoft.privarex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.p2p.DeviceInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends Dialog {
    String selectedDevId = "";
    List<DeviceInfo> devices = new ArrayList<>();
    DeviceListAdapter2 adapter;
    private Context context;
    private ListView listView;
    private String name;
    DeviceSelectListener listener;
    DeviceInfo selectedDevice;

    public DeviceListDialog(Context context, String name) {
        super(context);
        this.context = context;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);

        setContentView(R.layout.ipcamera_menu);

        this.listView = (ListView) findViewById(R.id.ipcamera_list);

        selectedDevice = new DeviceInfo();
        selectedDevice.devId = "";
        selectedDevice.devName = context.getResources().getString(R.string.all_recorded_videos);
        // The placeholder is always first, so choosing it reports an empty id to the listener.
        devices.add(selectedDevice);

        adapter = new DeviceListAdapter2(this);
        this.listView.setAdapter(adapter);
        // Starts a DeviceLoadTask, and the list is redrawn when that task finishes.
        adapter.refresh();

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo devInfo = (DeviceInfo) view.getTag();
                if (listener != null) {
                    String devId = devInfo.devId;
                    selectedDevId = devId;
                    // Non-empty ids lose their first six characters, so a devId such as
                    // "abcdef123" is reported as "123". A non-empty id shorter than six characters
                    // would throw.
                    listener.onDeviceSelected(
                            !devId.equals("") ? devId.substring(6) : devId, devInfo.devName);
                }

                // Dismisses even when no listener is set, in which case selectedDevId is left
                // unchanged.
                DeviceListDialog.this.dismiss();
            }
        });

        this.setCanceledOnTouchOutside(true);
    }
}

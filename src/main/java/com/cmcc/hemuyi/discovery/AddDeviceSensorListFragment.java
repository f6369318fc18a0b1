/*
 * Lists sensors that have registered with the host's gateway device and lets the user bind one of
 * them to that gateway. setConnected(true) clears the list and starts a SensorRegisterWaiter,
 * whose background thread polls the gateway's device list until matching sensors appear, the
 * waiter is stopped, or the timeout passes. The shared sensorList is replaced only through the
 * fragment's handler, which also ends the loading animation and reports bind results. A tap on a
 * row's connect button starts bindDevice, and its outcome reaches the handler as message 1 or 2.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.arcsoft.privarex.widget.WaveView;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDeviceSensorListFragment extends AddDeviceBaseFragment {
    private final String logTag = "AddDeviceSensorListFragment";
    /**
     * Polling deadline: the waiter adds 120 * 1000 = 120000 ms to its start time, so with 5 s
     * sleeps it makes about 24 queries at most, fewer if queries are slow.
     */
    private final int pollTimeoutSeconds = 120;
    /**
     * These values match the literal cases 0, 1 and 2 that the handler switches on and that
     * sendEmptyMessage is called with.
     */
    private final int msgRefresh = 0;
    private final int msgAddSuccess = 1;
    private final int msgAddFailed = 2;

    private SensorListAdapter sensorAdapter;
    private TextView failedText;
    private WaveView waveView;
    /**
     * Backs SensorListAdapter; it is refilled by runnables posted to handler and cleared in
     * setConnected, so changes and notifyDataSetChanged happen on the handler's thread.
     */
    private List<AndLinkDeviceInfo> sensorList = new ArrayList();
    private SensorRegisterWaiter sensorWaiter;
    /**
     * Message 0 ends a polling session by refreshing the list and hiding the loading view; 1 and 2
     * record and show the bind outcome.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (sensorAdapter != null) {
                        sensorAdapter.notifyDataSetChanged();
                    }

                    // hideLoading also decides, from the adapter's count, whether the no-sensor
                    // text is shown.
                    hideLoading();
                    break;
                case 1:
                    saveDeviceName("add_success");
                    setStatusText("add_success");
                    break;
                case 2:
                    saveDeviceName("add_failed");
                    setStatusText("add_failed");
            }

        }
    };

    public AddDeviceSensorListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_add_device_sensor_list, null);
        this.bindViews();
        return this.rootView;
    }

    private void bindViews() {
        this.failedText = (TextView) this.findViewById(R.id.add_device_sensor_tv_failed);
        this.waveView = (WaveView) this.findViewById(R.id.add_device_sensor_wave_view);
        ListView listView = (ListView) this.findViewById(R.id.add_device_sensor_list);
        this.sensorAdapter = new AddDeviceSensorListFragment.SensorListAdapter();
        listView.setAdapter(this.sensorAdapter);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setLoadingState(boolean loading) {
    }

    /**
     * Only the connected case starts polling; the disconnected case hides loading and stops any
     * current waiter.
     */
    @Override
    public void setConnected(boolean connected) {
        if (this.handler != null) {
            if (connected) {
                this.showLoading();
                // The old results are cleared and the adapter notified before the new waiter
                // starts, so rows from an earlier session are not shown while polling.
                this.sensorList.clear();
                if (this.sensorAdapter != null) {
                    this.sensorAdapter.notifyDataSetChanged();
                }
                this.sensorWaiter = new SensorRegisterWaiter();
                this.sensorWaiter.start();
            } else {
                this.hideLoading();
                if (this.sensorWaiter != null) {
                    this.sensorWaiter.stop();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Stopping only clears the waiter's flag; its thread sees this at its next wake-up and
        // exits without sending message 0.
        super.onDestroy();
        if (this.sensorWaiter != null) {
            this.sensorWaiter.stop();
        }

    }

    private void bindDevice(final AndLinkDeviceInfo deviceInfo) {
        // Does nothing when there is no device or the host has no gateway, so no outcome message
        // is sent in that case.
        if (deviceInfo != null && this.getHost().getGatewayDevice() != null) {
            (new AsyncTaskBase() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return this.doBind((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    this.onBindResult((Integer) result);
                }

                protected Integer doBind(Void... params) {
                    int result;
                    try {
                        // A result of 0 is treated as success in onBindResult; any other value,
                        // including the -1 set below when the call throws, counts as failure.
                        result = AndLinkManager.zigbeeDeviceBind(deviceInfo.getDeviceId(), AddDeviceSensorListFragment.this.getHost().getGatewayDevice().getDeviceId());
                    } catch (Exception e) {
                        Logger.log("AddDeviceSensorListFragment", String.format("load all device list failed: %s", e.getMessage()));
                        result = -1;
                    }

                    return Integer.valueOf(result);
                }

                protected void onBindResult(Integer result) {
                    Logger.log("AddDeviceSensorListFragment", String.format("bind sensor result: %s", result));
                    if (result.intValue() == 0) {
                        // The host receives the bound device before message 1 updates the saved
                        // name and status text.
                        AddDeviceSensorListFragment.this.getHost().setAddedDevice(deviceInfo);
                        AddDeviceSensorListFragment.this.handler.sendEmptyMessage(1);
                    } else {
                        AddDeviceSensorListFragment.this.handler.sendEmptyMessage(2);
                    }

                }
            }).execute(new Void[0]);
        }
    }

    private void showLoading() {
        this.waveView.setMbStartWaving(true);
        // Starts the wave animation and shows the loading area while hiding the failure text, the
        // reverse of hideLoading.
        this.findViewById(R.id.add_device_sensor_ll_loading).setVisibility(View.VISIBLE);
        this.failedText.setVisibility(View.GONE);
    }

    private void hideLoading() {
        this.waveView.setMbStartWaving(false);
        this.findViewById(R.id.add_device_sensor_ll_loading).setVisibility(View.GONE);
        if (this.sensorAdapter != null) {
            // An empty list after loading means no sensor was found, so the failure text is shown.
            if (this.sensorAdapter.getCount() <= 0) {
                this.failedText.setVisibility(View.VISIBLE);
            } else {
                this.failedText.setVisibility(View.GONE);
            }
        }

    }

    private class SensorListAdapter extends BaseAdapter {
        private SensorListAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return this.getDeviceAt(position);
        }

        @Override
        public int getCount() {
            return AddDeviceSensorListFragment.this.sensorList.size();
        }

        public AndLinkDeviceInfo getDeviceAt(int position) {
            // Reads the fragment's live list, so positions are only valid against the size last
            // reported through notifyDataSetChanged.
            return (AndLinkDeviceInfo) AddDeviceSensorListFragment.this.sensorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AddDeviceSensorListFragment.this.context).inflate(R.layout.layout_sensor_list_item, parent, false);
            }

            TextView name = (TextView) convertView.findViewById(R.id.sensor_item_tv_name);
            name.setText(this.getDeviceAt(position).getDeviceTypeName());
            TextView mac = (TextView) convertView.findViewById(R.id.sensor_item_tv_mac);
            mac.setText("MAC: " + this.getDeviceAt(position).getMac());
            // The listener is set again on every call so a recycled row binds the device at its
            // current position, not the one it was first inflated for.
            convertView.findViewById(R.id.sensor_list_btn_connect).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // Status "connecting" is recorded before the bind starts; onBindResult later
                    // replaces it through message 1 or 2.
                    saveDeviceName("connecting");
                    setStatusText("connecting");
                    bindDevice(getDeviceAt(position));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return convertView;
        }
    }

    private class SensorRegisterWaiter {
        private Thread waitThread;
        /**
         * True while a poll thread is active: start sets it and stop clears it, and the thread
         * loops only while it stays true.
         */
        private boolean cancelled = false;

        private SensorRegisterWaiter() {
        }

        public void start() {
            // A second start while polling is active is ignored, so one waiter has at most one
            // running thread.
            if (!this.cancelled) {
                this.cancelled = true;
                this.waitThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long currentTimeMillis = System.currentTimeMillis();
                        long invalidTimeInMs = currentTimeMillis + (long) (AddDeviceSensorListFragment.this.pollTimeoutSeconds * 1000);
                        boolean found = false;

                        // poll every 5 s until a sensor shows up, the waiter is stopped or the timeout passes
                        do {
                            // The thread sleeps first, so the first query happens 5 s after start.
                            SystemClock.sleep(5000L);
                            // A stop during the sleep is seen here; the loop ends with a log entry
                            // and, since the flag is false, no message 0 is sent.
                            if (!SensorRegisterWaiter.this.cancelled) {
                                Logger.log("AddDeviceSensorListFragment", String.format("Check sensor list is cancelled, session=[%s]", new Object[]{Long.valueOf(currentTimeMillis)}));
                                break;
                            }

                            // A null or empty result changes nothing on screen and polling goes
                            // on.
                            List<AndLinkDeviceInfo> list = AndLinkManager.queryDeviceList("", AddDeviceSensorListFragment.this.getHost().getGatewayDevice().getDeviceId(), 0);
                            if (list != null && !list.isEmpty()) {
                                // Kept entries are collected on the worker thread. The shown list
                                // is replaced and the adapter notified on the main thread.
                                final List<AndLinkDeviceInfo> kept = new ArrayList<AndLinkDeviceInfo>();
                                Iterator iterator = list.iterator();

                                while (iterator.hasNext()) {
                                    AndLinkDeviceInfo deviceInfo = (AndLinkDeviceInfo) iterator.next();
                                    String deviceTypeId = deviceInfo.getDeviceTypeId();
                                    // Keeps devices whose type id is none of the three listed ids
                                    // and whose status equals "1" ignoring case; any kept device
                                    // sets found, which ends the loop after this pass.
                                    if (!deviceTypeId.equalsIgnoreCase("d0cde6a5bb9c11e68b820050569d3255") && !deviceTypeId.equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") && !deviceTypeId.equalsIgnoreCase("d107cd4bbb9c11e68b820050569d3255") && deviceInfo.getStatus().equalsIgnoreCase("1")) {
                                        found = true;
                                        kept.add(deviceInfo);
                                    }
                                }

                                // The full kept list replaces the shown list, so rows dropped
                                // between polls disappear.
                                AddDeviceSensorListFragment.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AddDeviceSensorListFragment.this.sensorList.clear();
                                        AddDeviceSensorListFragment.this.sensorList.addAll(kept);
                                        if (AddDeviceSensorListFragment.this.sensorAdapter != null) {
                                            AddDeviceSensorListFragment.this.sensorAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } while (!found && SensorRegisterWaiter.this.cancelled && System.currentTimeMillis() < invalidTimeInMs);

                        // Message 0 goes out only when polling ended without a stop, that is on
                        // finding a sensor or on timeout; it is queued after any list update
                        // posted in the last pass.
                        if (SensorRegisterWaiter.this.cancelled) {
                            AddDeviceSensorListFragment.this.handler.sendEmptyMessage(0);
                        }

                    }
                }, "WaitingSensorRegisterTask");
                this.waitThread.start();
            }
        }

        public void stop() {
            if (this.cancelled) {
                this.cancelled = false;
                // The thread is not interrupted; it keeps running until its sleep ends and it
                // checks the flag, which can take up to 5 s.
                this.waitThread = null;
            }
        }
    }
}

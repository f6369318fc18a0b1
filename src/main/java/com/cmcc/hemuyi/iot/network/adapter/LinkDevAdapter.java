/*
 * RecyclerView adapter that lists the devices linked under one parent network device. refresh
 * copies the given items into the adapter's own list and remembers the parent serial. When a row
 * is bound, its name is chosen from the device's stored name, otherwise from the tail of its MAC
 * address, otherwise from a default string. The "mine" icon is shown when the phone's IP matches
 * the device. Tapping a row opens LinkedDevActivity for that device and its parent through
 * startActivityForResult.
 */
package com.cmcc.hemuyi.iot.network.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.network.activity.LinkedDevActivity;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;
import com.cmcc.hemuyi.iot.network.utils.WifiUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class LinkDevAdapter extends RecyclerView.Adapter<LinkDevAdapter.LinkDevViewHolder> {
    private AppCompatActivity activity;
    /**
     * The adapter owns this list: refresh and clearList change its contents but never replace the
     * object, so the caller's list is not altered.
     */
    private List<LinkedDevice> list = new ArrayList();
    private OnItemClickListener<LinkedDevice> listener;
    private LayoutInflater inflater;
    private String parent_sn = "";

    class LinkDevViewHolder extends RecyclerView.ViewHolder {
        TextView devName;
        ImageView myDev;
        RelativeLayout rootView;

        public LinkDevViewHolder(View view) {
            super(view);
            this.devName = (TextView) view.findViewById(R.id.dev_name);
            this.myDev = (ImageView) view.findViewById(R.id.icon_mine);
            this.rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        }
    }

    public LinkDevAdapter(AppCompatActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The argument must not be null, since addAll on an ArrayList throws for a null collection;
     * pro_sn is later passed to LinkedDevActivity as "parent_device_sn".
     */
    public void refresh(List<LinkedDevice> list, String pro_sn) {
        this.parent_sn = pro_sn;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and any earlier listener stays in place.
     */
    public void setOnItemClickListener(OnItemClickListener<LinkedDevice> listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public LinkDevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkDevViewHolder(this.inflater.inflate(R.layout.network_item_linked_dev, parent, false));
    }

    public int getItemCount() {
        return this.list.size();
    }

    public void onBindViewHolder(LinkDevViewHolder holder, int position) {
        final LinkedDevice device = this.list.get(position);
        if (device != null) {
            String bsid = device.getDeviceName();
            if (TextUtils.isEmpty(bsid)) {
                // The length test runs on the raw MAC including colons, and a MAC of six
                // characters or fewer falls back to the default name.
                if (TextUtils.isEmpty(device.getMac()) || device.getMac().length() <= 6) {
                    bsid = this.activity.getString(R.string.unknow_device_name_default);
                } else {
                    // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and its last six characters
                    // "DDEEFF" are appended to the unknown-device prefix.
                    String bs = device.getMac().replace(":", "");
                    bs = bs.substring(bs.length() - 6, bs.length());
                    bsid = this.activity.getString(R.string.unknow_dev) + bs;
                }
                // The generated name is written back into the device object, so later binds reuse
                // it and the activity opened on tap receives it.
                device.setDeviceName(bsid);
            }
            holder.devName.setText(bsid);
            // The phone's IP is read again on every bind, so a network change shows up on the next
            // rebind.
            String ip = WifiUtils.getIP(this.activity);
            // The "mine" icon is shown only when this phone's IP matches the linked device's IP.
            if (TextUtils.isEmpty(ip) || !ip.equals(device.getIp())) {
                holder.myDev.setVisibility(View.GONE);
            } else {
                holder.myDev.setVisibility(View.VISIBLE);
            }
        }
        // The click handler captures this bind's device; a null device is still sent as the
        // "device" extra.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(LinkDevAdapter.this.activity, LinkedDevActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("parent_device_sn", LinkDevAdapter.this.parent_sn);
                // Request code 0 is used for every row, so the calling activity cannot tell from
                // the result code which row was opened.
                LinkDevAdapter.this.activity.startActivityForResult(intent, 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}

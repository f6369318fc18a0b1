/*
 * RecyclerView adapter for devices found by a UDP scan, all shown as one model type fixed at
 * construction. Each row's icon and name come from the model ("3" selects the panel AP icon and
 * name, any other non-empty value selects the amplifier ones). The name gets the last six MAC
 * characters in upper case added to it. The bind button is visible only when the item's flag is
 * "1", and tapping it passes the item and its position to the registered listener.
 */
package com.cmcc.hemuyi.iot.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.DevViewHolder> {
    private Context context;
    private String model;
    private List<UdpScanReceiveData> list;
    private LayoutInflater inflater;
    private OnItemClickListener<UdpScanReceiveData> listener;

    class DevViewHolder extends RecyclerView.ViewHolder {
        ImageView btnBind;
        ImageView devIcon;
        TextView devName;

        public DevViewHolder(View view) {
            super(view);
            this.devIcon = (ImageView) view.findViewById(R.id.dev_icon);
            this.devName = (TextView) view.findViewById(R.id.dev_name);
            this.btnBind = (ImageView) view.findViewById(R.id.btn_bind);
        }
    }

    /**
     * A null or empty model leaves the icon as the layout provides it and keeps the default
     * amplifier name.
     */
    public NetworkListAdapter(Context context, String model) {
        this.list = new ArrayList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.model = model;
    }

    public void refresh(List<UdpScanReceiveData> list) {
        // The old list is cleared before being replaced, unless it is the same object as the
        // argument.
        if (this.list != list) {
            this.list.clear();
        }
        // The new list is kept by reference, so later changes the caller makes to it appear on the
        // next notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<UdpScanReceiveData> listener) {
        this.listener = listener;
    }

    public DevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevViewHolder(this.inflater.inflate(R.layout.network_item_scan, parent, false));
    }

    public void onBindViewHolder(DevViewHolder holder, final int position) {
        final UdpScanReceiveData network = this.list.get(position);
        // The default equals the non-"3" name, so an empty model names rows the same as an
        // amplifier.
        String name = "星联无线放大器";
        if (!TextUtils.isEmpty(this.model)) {
            if (this.model.equals("3")) {
                holder.devIcon.setImageResource(R.drawable.ap_min);
                name = "星联面板式AP";
            } else {
                holder.devIcon.setImageResource(R.drawable.re_min);
                name = "星联无线放大器";
            }
        }
        // "aa:bb:cc:dd:ee:ff" loses its colons to "aabbccddeeff", and the row reads "<name> -
        // DDEEFF"; a missing MAC, or one of six characters or fewer after trimming, leaves the
        // bare name.
        if (!(network == null || network.getMAC() == null || network.getMAC().trim().length() <= 6)) {
            String mac = network.getMAC().replaceAll(":", "");
            name = name + " - " + mac.substring(mac.length() - 6, mac.length()).toUpperCase();
        }
        holder.devName.setText(name);
        // Any flag other than exactly "1", including an empty one, hides the bind button.
        if (TextUtils.isEmpty(network.getFlag()) || !network.getFlag().equals("1")) {
            holder.btnBind.setVisibility(View.GONE);
        } else {
            holder.btnBind.setVisibility(View.VISIBLE);
        }
        holder.btnBind.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The listener is read at click time, so one set after binding still receives
                // clicks; position is the one captured when the row was bound.
                if (NetworkListAdapter.this.listener != null) {
                    NetworkListAdapter.this.listener.onItemClick(v, network, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public int getItemCount() {
        return this.list.size();
    }
}

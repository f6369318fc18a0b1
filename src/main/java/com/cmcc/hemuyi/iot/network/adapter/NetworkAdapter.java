/*
 * RecyclerView adapter that shows one NetworkView card for each network device. refresh adopts the
 * caller's list by reference. onBindViewHolder fills the card, attaches three click actions and
 * records the holder in viewHolderMap under the bound device id. showDetails later finds the
 * matching list item, copies in the linked devices and signal strength, and redraws only that card
 * through the recorded holder instead of rebinding the whole list. A card is updated in place only
 * if its device has been bound at least once; otherwise only the list item changes and the card
 * shows it on its next bind.
 */
package com.cmcc.hemuyi.iot.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.network.activity.APActivity;
import com.cmcc.hemuyi.iot.network.activity.REInfoActivity;
import com.cmcc.hemuyi.iot.network.activity.UpdateActivity;
import com.cmcc.hemuyi.iot.network.activity.WifiSetActivity;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.view.NetworkView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.NetworkViewHolder> {
    private Context context;
    private List<Network> list;
    private LayoutInflater inflater;
    /**
     * Maps a device id to the holder most recently bound to it; the removal before each put keeps
     * every holder under at most one id.
     */
    private Map<String, NetworkViewHolder> viewHolderMap = new HashMap<>();

    class NetworkViewHolder extends RecyclerView.ViewHolder {
        NetworkView networkView;

        public NetworkViewHolder(View view) {
            super(view);
            this.networkView = (NetworkView) view.findViewById(R.id.rootView);
        }
    }

    public NetworkAdapter(Context context) {
        this.list = new ArrayList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept as is, not copied, so showDetails writes into the caller's
     * objects.
     */
    public void refresh(List<Network> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void showDetails(Network network) {
        // Linear search by device id; only the first match is updated because of the break below,
        // and an unknown id changes nothing.
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).getDeviceId().equals(network.getDeviceId())) {
                this.list.get(i).setLinkedDevices(network.getLinkedDevices());
                this.list.get(i).setStrength(network.getStrength());
                // Any exception from looking up or redrawing the card is printed and swallowed, so
                // the list data stays updated even if the redraw fails.
                try {
                    // The holder may since be recycled, but a rebound holder is kept only under
                    // its current device id.
                    NetworkViewHolder holder = viewHolderMap.get(network.getDeviceId());
                    if(holder != null){
                        Logger.error("holder", "holder is " + holder.hashCode() + " and deviceId is " + network.getDeviceId());
                        holder.networkView.showDetails(this.list.get(i));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public NetworkViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = this.inflater.inflate(R.layout.network_item_card, parent, false);

        return new NetworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NetworkViewHolder holder, final int position) {
        // The click handlers below capture this bind's device, so a recycled card opens screens
        // for whatever device it was last bound to.
        final Network network = this.list.get(position);
        holder.networkView.initView(network);
        holder.networkView.setOnItemClick(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // A card tap opens a detail screen only when online equals "0": type "3" opens
                // APActivity, type "2" opens REInfoActivity, and any other type does nothing.
                if ("0".equals(network.getOnline())) {
                    Intent intent;
                    if (network.getDeviceTypeId().equals("3")) {
                        intent = new Intent(NetworkAdapter.this.context, APActivity.class);
                        intent.putExtra("device", network);
                        NetworkAdapter.this.context.startActivity(intent);
                    } else if ("2".equals(network.getDeviceTypeId())) {
                        intent = new Intent(NetworkAdapter.this.context, REInfoActivity.class);
                        intent.putExtra("device", network);
                        NetworkAdapter.this.context.startActivity(intent);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The Wi-Fi settings action passes only the device id as "DEV_ID" and ignores the online
        // state.
        holder.networkView.clickWifiSet(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(NetworkAdapter.this.context, WifiSetActivity.class);
                intent.putExtra("DEV_ID", network.getDeviceId());
                NetworkAdapter.this.context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The update action likewise sends only "DEV_ID" to UpdateActivity, whatever the device's
        // state.
        holder.networkView.clickUpdate(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(NetworkAdapter.this.context, UpdateActivity.class);
                intent.putExtra("DEV_ID", network.getDeviceId());
                NetworkAdapter.this.context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Rebinding a recycled holder drops its entry under the old device id and adds it again
        // under the new one.
        viewHolderMap.values().remove(holder);
        // If two list items share a device id, this put replaces the earlier holder, and
        // showDetails reaches only the later card.
        viewHolderMap.put(network.getDeviceId(), holder);
        Logger.error("holder put to map ", "holder is " + holder.hashCode() + " and deviceId is " + network.getDeviceId());
    }

    public int getItemCount() {
        return this.list.size();
    }
}

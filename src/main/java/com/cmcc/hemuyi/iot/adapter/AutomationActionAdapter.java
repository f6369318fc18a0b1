/*
 * RecyclerView adapter listing automation actions. Each row shows a fixed icon, the action's
 * automation name and an on/off label. Taps and long presses on a row are forwarded, with the item
 * and its position, to an optional listener. The caller's list is kept by reference, not copied.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AutomationActionAdapter extends RecyclerView.Adapter<AutomationActionAdapter.ItemViewHolder> {

    private List<AndLinkActionsBean.AutomationAction> datas = new ArrayList<>();
    private OnItemClickListener<AndLinkActionsBean.AutomationAction> mOnItemClickListener;

    public AutomationActionAdapter( List<AndLinkActionsBean.AutomationAction> datas) {
        // Clears only the default empty list before the field is pointed at the caller's list.
        this.datas.clear();
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkActionsBean.AutomationAction> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AndLinkActionsBean.AutomationAction actionInfo   =datas.get(position);
        holder.mActionIcon.setImageResource(R.drawable.automate_icon);
        holder.mActionName.setText(actionInfo.getAutomateName());
        // Only onoff equal to 1 gets the 开启 label; 0 or any other value gets 关闭.
        holder.mActionDesTv.setText(actionInfo.getOnoff()==1?"开启":"关闭");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if(mOnItemClickListener !=null){
                    mOnItemClickListener.onItemClick(v,actionInfo,position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnItemClickListener !=null){
                    mOnItemClickListener.onItemLongClick(v,actionInfo,position);
                }
                // Returning true consumes the long press, so a normal click is not also fired for
                // it.
                return true;
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from iot_item_performacion and attached later by RecyclerView
        // rather than here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_performacion, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Holds the three views of a row, looked up once when the row is created.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mActionIcon;
        TextView mActionName;
        TextView mActionDesTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mActionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
            mActionName = (TextView) itemView.findViewById(R.id.action_name);
            mActionDesTv=(TextView)itemView.findViewById(R.id.action_des_tv);
        }
    }


}

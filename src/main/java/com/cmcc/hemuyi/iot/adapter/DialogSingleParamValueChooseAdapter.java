/*
 * Lists the allowed values of one device parameter for a single choice, marking the row that
 * matches either the stored index or the current value name. The name passed to the constructor
 * picks the row marked at first. During binding the matching row also becomes currentPosition, so
 * getCurrentPosition can report it once that row has been drawn. A click stores the row's name as
 * the current value and forwards the item to the listener; the list redraws only when
 * setCurrentPosition or another notify runs.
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
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class DialogSingleParamValueChooseAdapter extends RecyclerView.Adapter<DialogSingleParamValueChooseAdapter.ItemViewHolder> {

    private final List<AndLinkDeviceBean.ParamValueRange> mItems = new ArrayList<>();

    private OnItemClickListener<AndLinkDeviceBean.ParamValueRange> mOnItemClickListener;

    /**
     * -1 until a row is set, or bound as chosen.
     */
    private int currentPosition = -1;

    /**
     * Compared with equals on every bind, so it must not be null.
     */
    private String currentParamValueName;

    public DialogSingleParamValueChooseAdapter(String currentParamValueName, List<AndLinkDeviceBean.ParamValueRange> list) {
        mItems.clear();
        mItems.addAll(list);

        this.currentParamValueName = currentParamValueName;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkDeviceBean.ParamValueRange> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setCurrentPosition(int currentPosition) {
        // Only the index is stored; currentParamValueName is left as it is, so the row matching
        // that name still shows as chosen too.
        this.currentPosition = currentPosition;

        notifyDataSetChanged();
    }

    public int getCurrentPosition() {

        return currentPosition;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iot_item_dialog_choose, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AndLinkDeviceBean.ParamValueRange info = mItems.get(position);
        holder.mItemName.setText(info.getParamValueName());
        // For example, with current name "Low" and items "High", "Low", row 1 matches by name and
        // currentPosition becomes 1 as that row is bound.
        if (position == currentPosition || currentParamValueName.equals(info.getParamValueName())) {
            currentPosition = position;
            holder.mStatusIv.setVisibility(View.VISIBLE);
            holder.mStatusIv.setImageResource(R.drawable.iot_item_choose);
        } else {
            holder.mStatusIv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);

                // Set before the listener runs, so a redraw started from the listener already sees
                // the new name.
                currentParamValueName = info.getParamValueName();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, info, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public List<AndLinkDeviceBean.ParamValueRange> getList() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mItemName;

        ImageView mStatusIv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mItemName = (TextView) itemView.findViewById(R.id.item_name_tv);
            mStatusIv = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

}

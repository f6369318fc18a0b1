/*
 * Shows a dialog list where one option is marked as chosen, tracking that option both by a row
 * index and by each item's chosen flag. setCurrentPosition rewrites every flag so that only that
 * index is set, then redraws. Binding feeds back into the index: a row drawn as chosen moves
 * currentPosition to itself, so getCurrentPosition reports the last chosen row that was bound.
 * Clicks are only forwarded to the listener; the choice moves only through setCurrentPosition.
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
import com.cmcc.hemuyi.iot.bean.DialogItemInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class DialogSingleChooseItemAdapter extends RecyclerView.Adapter<DialogSingleChooseItemAdapter.ItemViewHolder> {

    private final List<DialogItemInfo> mItems = new ArrayList<>();

    private OnItemClickListener<DialogItemInfo> mOnItemClickListener;

    /**
     * -1 means no row is chosen.
     */
    private int currentPosition = -1;

    public DialogSingleChooseItemAdapter(List<DialogItemInfo> list) {
        mItems.clear();
        mItems.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener<DialogItemInfo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // An index of -1 or past the end matches no row, so every flag is cleared. For example,
        // index 1 in a list of three leaves the flags false, true, false.
        for (int i = 0; i < mItems.size(); ++i) {
            if (this.currentPosition == i) {
                mItems.get(i).setChoosed(true);
            } else {
                mItems.get(i).setChoosed(false);
            }
        }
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
        final DialogItemInfo info = mItems.get(position);
        holder.mItemName.setText(info.getItemName());
        // Either test marks the row. With currentPosition -1 and item 2 flagged, binding row 2
        // sets currentPosition to 2; if several items are flagged, the one bound last wins.
        if (position == currentPosition || info.isChoosed()) {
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
                if (mOnItemClickListener != null) {
                    // position is the index captured at bind time.
                    mOnItemClickListener.onItemClick(view, info, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public List<DialogItemInfo> getList() {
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

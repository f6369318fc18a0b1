/*
 * Shows a dialog list of named options where any number can be checked, drawing a check icon
 * beside each item whose chosen flag is set. The adapter copies the constructor's list into its
 * own list, but the item objects are shared with the caller, so flags set here are seen there too.
 * A row click is only passed to the listener with the item and its position. The checked state
 * changes only through chooseNotify, which flips the flag and redraws every row.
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

public class DialogMultiChooseAdapter extends RecyclerView.Adapter<DialogMultiChooseAdapter.ItemViewHolder> {

    /**
     * Filled once by the constructor; getList hands out this same list, so edits made through it
     * need a notify call before they show.
     */
    private final List<DialogItemInfo> mItems = new ArrayList<>();

    private OnItemClickListener<DialogItemInfo> mOnItemClickListener;

    public DialogMultiChooseAdapter(List<DialogItemInfo> list) {
        mItems.clear();
        mItems.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener<DialogItemInfo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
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
        if (info.isChoosed()) {
            holder.mStatusIv.setVisibility(View.VISIBLE);
            holder.mStatusIv.setImageResource(R.drawable.iot_item_choose);
        } else {
            // GONE rather than INVISIBLE, so an unchecked row leaves no space for the icon.
            holder.mStatusIv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (mOnItemClickListener != null) {
                    // position is the index captured when the row was bound, passed on unchanged.
                    mOnItemClickListener.onItemClick(view, info, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public void chooseNotify(DialogItemInfo dialogItemInfo) {
        // The new value is taken once, before the loop, so every match gets the same value even
        // when the argument is one of the list's own items and flips inside the loop. Items are
        // matched by name, so items sharing a name toggle together: passing a checked "A" unchecks
        // every "A".
        boolean choosed = !dialogItemInfo.isChoosed();
        for (DialogItemInfo dialogItemInfo1 : mItems) {
            if (dialogItemInfo1.getItemName().equals(dialogItemInfo.getItemName())) {
                dialogItemInfo1.setChoosed(choosed);
            }
        }
        // Full redraw, since any number of rows may have changed.
        notifyDataSetChanged();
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

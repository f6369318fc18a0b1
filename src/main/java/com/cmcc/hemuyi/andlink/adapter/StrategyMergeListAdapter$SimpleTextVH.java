package com.cmcc.hemuyi.andlink.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * Holder for the add entry; binding only sets a click listener, so tvName and ivThumb stay as
 * inflated.
 */
class StrategyMergeListAdapter$SimpleTextVH extends RecyclerView.ViewHolder {
    final StrategyMergeListAdapter adapter;
    View rootView;
    TextView tvName;
    ImageView ivThumb;

    public StrategyMergeListAdapter$SimpleTextVH(StrategyMergeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rootView = itemView;
        tvName = (TextView) itemView.findViewById(R.id.tv_al_strategy_name);
        ivThumb = (ImageView) itemView.findViewById(R.id.iv_al_strategy_list_item_thumb);

    }
}

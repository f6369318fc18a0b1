package com.cmcc.hemuyi.andlink.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * Holder for a group title row; it only fills tvTitle.
 */
class StrategyMergeListAdapter$GroupTitleVH extends RecyclerView.ViewHolder {
    TextView tvTitle;
    final StrategyMergeListAdapter adapter;

    public StrategyMergeListAdapter$GroupTitleVH(StrategyMergeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tvTitle = (TextView) itemView.findViewById(R.id.al_strategy_group_title);
    }
}

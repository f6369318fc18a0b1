package com.cmcc.hemuyi.andlink.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * Holder for a strategy or scene row: its name, delete icon, and the condition and action icon
 * containers, which are refilled on each bind.
 */
class StrategyMergeListAdapter$OneTextVH extends RecyclerView.ViewHolder {
    final StrategyMergeListAdapter adapter;
    View rootView;
    TextView tvName;
    ImageView ivDelete;
    LinearLayout llCondition;
    LinearLayout llAction;
    /**
     * Looked up here but never set during binding.
     */
    TextView tvIneff;

    public StrategyMergeListAdapter$OneTextVH(StrategyMergeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rootView = itemView;
        tvName = (TextView) itemView.findViewById(R.id.tv_al_strategy_name);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_al_strategy_list_item_delete);
        llCondition = (LinearLayout) itemView.findViewById(R.id.al_strategy_condition_device_container);
        llAction = (LinearLayout) itemView.findViewById(R.id.al_strategy_action_device_container);
        tvIneff = (TextView) itemView.findViewById(R.id.tv_al_strategy_ineffective);
    }
}

package com.cmcc.hemuyi.andlink.adapter;

/**
 * Receives adapter positions from clicks on detail rows and add entries, and from the delete icon.
 */
public abstract interface StrategyMergeListAdapter$StrategyListItemCallback {
    public abstract void onItemClick(int position);
    public abstract void onItemDelete(int position);
}

package com.cmcc.hemuyi.andlink.adapter;

/**
 * Constants matching the raw view type numbers; the adapter compares plain ints and never uses
 * this enum.
 */
enum StrategyMergeListAdapter$ITEM_TYPE {
    GROUP_TITLE(1),
    ITEM_SIMPLE(2),
    ITEM_DETAIL(3),;

    StrategyMergeListAdapter$ITEM_TYPE(int type) {
        this.itemType = type;
    }

    private int itemType;
}

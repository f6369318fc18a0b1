// Stand-in for SwipeToLoadLayout (com.aspsine), which no Maven registry serves: told when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

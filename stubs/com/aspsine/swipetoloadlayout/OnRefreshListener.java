// Stand-in for SwipeToLoadLayout (com.aspsine), which no Maven registry serves: told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

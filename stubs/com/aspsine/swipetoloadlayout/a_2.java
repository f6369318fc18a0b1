// Stand-in for SwipeToLoadLayout (com.aspsine), which no Maven registry serves: the obfuscated
// name some callers use for OnLoadMoreListener.
package com.aspsine.swipetoloadlayout;

public interface a_2 extends OnLoadMoreListener {
}

// Stand-in for SwipeToLoadLayout (com.aspsine), which no Maven registry serves: the obfuscated
// name some callers use for OnRefreshListener.
package com.aspsine.swipetoloadlayout;

public interface b_2 extends OnRefreshListener {
}

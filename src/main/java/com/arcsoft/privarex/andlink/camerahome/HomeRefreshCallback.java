/*
 * Close callback that asks the fragment to update its mode switch views when invoked, and does
 * nothing else.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.andlink.callback.CloseCallback;

class HomeRefreshCallback implements CloseCallback {
    final HomePageFragment owner;

    HomeRefreshCallback(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void close() {
        owner.updateModeSwitchViews();
    }
}

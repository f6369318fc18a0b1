/*
 * Receives each discovered device, and a signal when a search ends without stop().
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;

public interface SearchDeviceListener {
    public void onSearchFinished();

    public void onDeviceFound(AndLinkLocalDeviceInfo info);
}

/*
 * Declares callbacks for a PTZ view showing, hiding, refreshing or changing state.
 */
package com.arcsoft.privarex.ui;

public interface PtzViewListener {
    void onShown();
    void onHidden();
    void onRefresh();

    void onStateChanged(boolean isOn, int state);
}

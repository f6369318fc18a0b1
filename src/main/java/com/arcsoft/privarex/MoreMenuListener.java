/*
 * Callbacks that MoreMenuPopup calls after it dismisses its dialog: one for each menu row, plus
 * onHdsdToggled with the switch's new checked state.
 */
package com.arcsoft.privarex;

public interface MoreMenuListener {
    public void onDetailClick();

    public void onAddDeviceClick();

    public void onRecordedVideosClick();

    public void onSettingsClick();

    public void onHdsdToggled(boolean hdsdOn);
}

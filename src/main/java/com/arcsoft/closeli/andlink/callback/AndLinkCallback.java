package com.arcsoft.closeli.andlink.callback;

/**
 * Told when an AndLink load (such as LoadPersonlizeSettingTask) has finished.
 */
public interface AndLinkCallback {
    void onLoadDataSuccess();
}

/*
 * Turns a setting result code into one of three calls: onSuccees for 0, timeOut for
 * Setting.SETTING_ERR_CURLTIMEOUT, and onFailed for any other code.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.Setting;

/**
 * Setting callback split by result: 0 is success, the curl timeout is a time-out, anything else
 * a failure.
 */
public abstract class PurchaseResultListener implements SettingCallback {
    /**
     * srcId, request, subrequest and data are ignored; only result decides which call is made.
     */
    public void onResult(String srcId, int request, int subrequest, Object data, int result) {
        if (result == 0) {
            onSuccees();
        } else if (result == Setting.SETTING_ERR_CURLTIMEOUT) {
            timeOut();
        } else {
            onFailed();
        }
    }

    public abstract void onSuccees();

    public abstract void onFailed();

    public abstract void timeOut();
}

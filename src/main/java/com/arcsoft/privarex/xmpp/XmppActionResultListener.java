/*
 * Sorts a reply by the code in its RegionBounds' left value and calls exactly one of onSuccess,
 * onTimeout or onFailure, so subclasses supply only those three.
 */
package com.arcsoft.privarex.xmpp;

/**
 * Camera reply split by result: 0 is success, the sender's wait time-out (0x8FFFFFFE) is a
 * time-out, anything else a failure with its code.
 */
public abstract class XmppActionResultListener implements ResponseListener {
    public void onResponse(String id, ScheduleFields request, RegionBounds response) {
        if (response.getLeft() == 0) {
            onSuccess();
        } else if (response.getLeft() == -1879048194) {
            onTimeout();
        } else {
            onFailure(response.getLeft());
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure(int code);

    public abstract void onTimeout();
}

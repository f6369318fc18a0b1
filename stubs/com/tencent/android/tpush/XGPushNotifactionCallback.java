// Stand-in for the Tencent XG push SDK, which no Maven registry serves: takes each arriving notification.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notification);
}

// Stand-in for the Tencent QQ SDK (connect), which no Maven registry serves: the app's token.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

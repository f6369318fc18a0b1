/*
 * Holds one platform's three credential strings, set once in the constructor and read through
 * getters; the fields are final, so an instance never changes.
 */
package com.arcsoft.share.action.config;

/** The credentials the app holds for one share platform: app id, app key and app secret. */
public class AppConfig {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    public AppConfig(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}

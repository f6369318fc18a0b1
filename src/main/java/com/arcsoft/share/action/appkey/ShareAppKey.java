/*
 * Gives AppConfig an app-key name and passes the three values to it unchanged.
 */
package com.arcsoft.share.action.appkey;

import com.arcsoft.share.action.config.AppConfig;

/** A platform's credentials as read from the app's key file. */
public class ShareAppKey extends AppConfig {
    public ShareAppKey(String appId, String appKey, String appSecret) {
        super(appId, appKey, appSecret);
    }
}

/*
 * Passes the AppConfig given at construction to ShareSdk's static setApp when share is called.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.action.config.AppConfig;

import com.arcsoft.share.weibo.ShareSdk;

public class WeiboAction extends ShareAction {
    public WeiboAction(AppConfig params) {
        super(params);
    }

    public void share() {
        ShareSdk.setApp(getParams());
    }
}

/*
 * Passes the AppConfig given at construction to WeixinShare's static setApp when share is called.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.action.config.AppConfig;

import com.arcsoft.share.wechat.WeixinShare;

public class WeixinAction extends ShareAction {
    public WeixinAction(AppConfig params) {
        super(params);
    }

    public void share() {
        WeixinShare.setApp(getParams());
    }
}

/*
 * Passes the AppConfig given at construction to DoubanShare's static setAppConfig when share is
 * called.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.action.config.AppConfig;

import com.arcsoft.douban.auth.DoubanShare;

public class DoubanAction extends ShareAction {

    public DoubanAction(AppConfig params) {
        super(params);
    }

    public void share() {
        DoubanShare.setAppConfig(getParams());
    }
}

package com.arcsoft.share.action;

import com.arcsoft.share.weixin.WeixinShare;

public class WeixinAction extends ShareAction {
    public WeixinAction(AppConfig params) {
        super(params);
    }

    /**
     * Stores the config statically on WeixinShare; nothing is sent.
     */
    public void share() {
        WeixinShare.setAppConfig(getParams());
    }
}

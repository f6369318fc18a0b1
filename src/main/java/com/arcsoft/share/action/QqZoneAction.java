/*
 * On share, passes the same AppConfig from construction to QQShare and then to QZoneShare, through
 * their static setAppConfig methods.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.action.config.AppConfig;

import com.arcsoft.share2.QQShare;
import com.arcsoft.share2.QZoneShare;

public class QqZoneAction extends ShareAction {

    public QqZoneAction(AppConfig params) {
        super(params);
    }

    public void share() {
        QQShare.setAppConfig(getParams());
        QZoneShare.setAppConfig(getParams());
    }
}

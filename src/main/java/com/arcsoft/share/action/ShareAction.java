/*
 * Base for the per-platform actions: it stores an AppConfig at construction and exposes it
 * package-privately through getParams.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.action.config.AppConfig;

public abstract class ShareAction {
    private AppConfig params;

    public ShareAction(AppConfig params) {
        this.params = params;
    }

    AppConfig getParams() {
        return params;
    }
}

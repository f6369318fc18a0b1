package com.arcsoft.share.action;

import com.arcsoft.share.action.appkey.ShareAppKey;

/**
 * A ShareAppKey whose three constructor arguments are all empty strings.
 */
public class EmptyShareContent extends ShareAppKey {

    public EmptyShareContent() {
        super("", "", "");
    }

}

/*
 * Reads the account's mobile number from UserSession on every call, with no cache, and hands it
 * out as the user's id for video calls.
 */
package com.privarex.videolib.utils;

import com.arcsoft.privarex.cloud.UserSession;

/** The signed-in user as the video calls see it: its phone number is its call id. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    /** The mobile number bound to the signed-in account, "" when there is none. */
    public String getPhoneNumber() {
        String mobile = UserSession.getMobile();
        return mobile == null ? "" : mobile;
    }
}

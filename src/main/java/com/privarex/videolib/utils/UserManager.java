/*
 * Passes through to UserInfoManager, so the own number is "" whenever the account has no mobile
 * number.
 */
package com.privarex.videolib.utils;

/** The user's own call number (the number of the signed-in account). */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public String getOwnNumber() {
        return UserInfoManager.getInstance().getPhoneNumber();
    }
}

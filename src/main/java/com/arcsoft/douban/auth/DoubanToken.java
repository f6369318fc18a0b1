/*
 * Holds an access token, a refresh token, a user id and an absolute expiry time in milliseconds.
 * isValid requires a non-empty access token and an expiry that is either zero or still in the
 * future.
 */
package com.arcsoft.douban.auth;

import android.text.TextUtils;

public class DoubanToken {
    private String accessToken = "";
    private String refreshToken = "";
    /**
     * Defaults to 0, so a token that only has an access token set counts as never expiring.
     */
    private long expiresAt = 0;
    private String userId = "";

    public boolean isValid() {
        if (TextUtils.isEmpty(this.accessToken)) {
            return false;
        }

        // An expiry of 0 means the token does not expire
        return this.expiresAt == 0 || System.currentTimeMillis() < this.expiresAt;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }

    public void setExpiresIn(String expiresIn) {
        // Lifetime is given in seconds; "0" leaves the expiry unchanged
        if (expiresIn != null && !expiresIn.equals("0")) {
            // For example "3600" sets the expiry to now plus 3,600,000 ms; a non-numeric string
            // makes Long.parseLong throw NumberFormatException.
            setExpiresAt(System.currentTimeMillis() + (Long.parseLong(expiresIn)) * 1000);
        }
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Reads the stored Douban token from private shared preferences, and starts sign-in by showing an
 * AuthDialog driven by a new AuthController.
 */
package com.arcsoft.douban.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in Douban account: its stored token, and the sign-in dialog. */
public class AccountManager {

    /** The token kept by {@link TokenStore}; an empty (invalid) token when none is stored. */
    public static DoubanToken loadToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("douban_account", Context.MODE_PRIVATE);
        // Missing keys leave empty strings and a zero expiry, so with nothing stored the token
        // carries no access or refresh token.
        DoubanToken token = new DoubanToken();
        token.setAccessToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresAt(prefs.getLong("expires_in", 0));
        token.setUserId(prefs.getString("douban_user_id", ""));
        return token;
    }

    /** Opens the Douban sign-in page. */
    public static void authorize(Activity activity) {
        new AuthDialog(activity, new AuthController(activity), null).show();
    }
}

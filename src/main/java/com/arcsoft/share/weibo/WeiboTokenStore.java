/*
 * Saves, reads back and wipes a Weibo Oauth2AccessToken in one private preferences file under the
 * keys uid, access_token, refresh_token and expires_in, and readToken restores exactly what
 * saveToken wrote.
 */
package com.arcsoft.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token in the app's private preferences. */
public class WeiboTokenStore {

    private static final String PREFS_NAME = "weibo_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token saves nothing.
        if (context == null || token == null) {
            return;
        }
        // commit writes synchronously before it returns.
        prefs(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .commit();
    }

    /** The stored token; an empty token (not session-valid) when none is stored. */
    public static Oauth2AccessToken readToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences p = prefs(context);
        // Missing keys give empty strings and an expiry of 0, so a store that was never saved
        // yields a token with no uid or token text.
        token.setUid(p.getString("uid", ""));
        token.setToken(p.getString("access_token", ""));
        token.setRefreshToken(p.getString("refresh_token", ""));
        token.setExpiresTime(p.getLong("expires_in", 0));
        return token;
    }

    public static void clearToken(Context context) {
        if (context != null) {
            // Clears the whole file, all four keys at once.
            prefs(context).edit().clear().commit();
        }
    }
}

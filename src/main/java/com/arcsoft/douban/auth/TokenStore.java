/*
 * Persists token fields to a private SharedPreferences file through a lazily created single
 * instance.
 */
package com.arcsoft.douban.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static TokenStore instance;
    private SharedPreferences prefs;

    private TokenStore(Context context) {
        prefs = context.getSharedPreferences("douban_account", Context.MODE_PRIVATE);
    }

    public static TokenStore getInstance(Context context) {
        if (instance == null) {
            // The first context passed in decides the preferences source; later contexts are
            // ignored.
            instance = new TokenStore(context);
        }
        return instance;
    }

    public void saveToken(String accessToken, long expiresIn, String refreshToken, String douban_user_id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token", accessToken);
        // The value is stored exactly as passed, with no conversion to an absolute time.
        editor.putLong("expires_in", expiresIn);
        editor.putString("refresh_token", refreshToken);
        editor.putString("douban_user_id", douban_user_id);
        // commit writes synchronously, so the calling thread waits for the disk write.
        editor.commit();
    }

}

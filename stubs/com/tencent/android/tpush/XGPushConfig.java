// Stand-in for the Tencent XG push SDK, which no Maven registry serves: its settings, and the
// device token that registration stores (a SHA-1 of the app, the device's ANDROID_ID and the
// access id).
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushConfig {
    static boolean debug;
    static long accessId;
    static String accessKey;

    /**
     * Only stores the flag; the real SDK turns on its logging with it.
     */
    public static void enableDebug(Context context, boolean enabled) { debug = enabled; }
    public static void setAccessId(Context context, long id) { accessId = id; }
    public static void setAccessKey(Context context, String key) { accessKey = key; }

    /** The token stored by the last successful registration, or null before one. */
    public static String getToken(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null);
    }

    static String register(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(
                    (context.getPackageName() + "/" + device + "/" + accessId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) token.append(String.format("%02x", b));
            context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit().putString("token", token.toString()).apply();
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

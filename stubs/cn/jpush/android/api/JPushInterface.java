// Stand-in for the JPush SDK, which no Maven registry serves: the device's registration id,
// derived from the app and the device's ANDROID_ID (19 hex digits, as JPush ids run).
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JPushInterface {
    public static class ErrorCode {
        public static final int SUCCESS = 0;
    }

    /**
     * Computed locally from the package name and ANDROID_ID here; the SDK returns the id its
     * server assigned.
     */
    public static String getRegistrationID(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(
                    ("jpush/" + context.getPackageName() + "/" + device).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (byte b : hash) id.append(String.format("%02x", b));
            return id.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

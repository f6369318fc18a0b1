/*
 * Builds a MAC-address-shaped string from the UUID that DeviceIdReader returns. The first 12 hex
 * characters of its MD5 are split into six colon-separated pairs.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.arcsoft.hash.Md5Util;

public class Installation {

    private static String cachedId = null;

    public static String getDeviceMac(Context context) {
        String deviceId = getDeviceId(context);
        String hex = Md5Util.md5(deviceId).substring(0, 12);

        // 17 characters hold six pairs plus five colons, so "0123456789ab" becomes
        // "01:23:45:67:89:ab".
        char[] chars = new char[17];
        for (int i = 0; i < 6; i++) {
            hex.getChars(i * 2, i * 2 + 2, chars, i * 3);
            if (i < 5) {
                chars[i * 3 + 2] = ':';
            }
        }

        String mac = new String(chars);
        Logger.debug("INSTALLATION", String.format(
                "package=[%s], deviceId=[%s], mac=[%s]", "com.example.ipcam",
                deviceId, mac));
        return mac;
    }

    public static String getDeviceId(Context context) {
        return new DeviceIdReader(context).getDeviceUuid().toString();
    }

}

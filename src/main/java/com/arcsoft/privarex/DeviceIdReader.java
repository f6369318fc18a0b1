/*
 * Produces one UUID per install and keeps it in a static field that every instance shares. The
 * first constructor call reads the UUID from a preferences file. If none is stored, it derives one
 * from ANDROID_ID, then from the telephony device id, then falls back to a random value, and
 * stores the result so later launches read the same one. Later constructor calls do nothing, and
 * getDeviceUuid returns the shared value.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdReader {
    /**
     * volatile together with the second null check inside the class lock lets only one thread
     * compute the value, and threads arriving later see the fully written UUID.
     */
    private static volatile UUID deviceUuid;
    public DeviceIdReader(Context context) {
        if (null == deviceUuid) {
            synchronized (DeviceIdReader.class) {
                if (null == deviceUuid) {
                    final String preFile = "device_id.xml";
                    final String preDeviceUUID = "device_id";

                    // Mode 0 is Context.MODE_PRIVATE.
                    final SharedPreferences prefs = context.getSharedPreferences(preFile, 0);
                    try {
                        final String savedId = prefs.getString(preDeviceUUID, null);
                        if (savedId != null) {
                            Logger.debug("DeviceUuidFactory", String.format("read from sp: %s", savedId));
                            // Use the ids previously computed and stored in the prefs file
                            deviceUuid = UUID.fromString(savedId);

                        } else {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                            // Any ANDROID_ID other than the fixed value on this line is hashed
                            // into a name-based UUID, so the same id always yields the same UUID.
                            // A null ANDROID_ID also passes this check, then throws at getBytes,
                            // and the catch below stores a random UUID.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                Logger.debug("DeviceUuidFactory", String.format("use androidId: %s", androidId));
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = tm.getDeviceId();

                                if (deviceId != null) {
                                    Logger.debug("DeviceUuidFactory", String.format("use deviceId: %s", deviceId));
                                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    Logger.debug("DeviceUuidFactory", "use random uuid");
                                    deviceUuid = UUID.randomUUID();
                                }
                            }

                            prefs.edit().putString(preDeviceUUID, deviceUuid.toString()).commit();
                        }
                    } catch (Exception e) {
                        Logger.debug("DeviceUuidFactory", String.format("get exception: %s, use random uuid", e.getMessage()));
                        deviceUuid = UUID.randomUUID();
                        prefs.edit().putString(preDeviceUUID, deviceUuid.toString()).commit();
                    }

                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}

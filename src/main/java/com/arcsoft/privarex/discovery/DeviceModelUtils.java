/*
 * Classifies device model strings into integer device types, and maps those types to a support
 * flag, a special flag and a display name. getSupportedTypes chooses its list from AppConfig
 * flags. getDeviceType works only from the model string and falls back on the KNOWN_MODELS list
 * when no fixed rule matches.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Region;

public class DeviceModelUtils {

    /**
     * A null or empty model gives 0. Checks run in order and the first match wins. For example,
     * "U5880A" equals the fourth rule's string ignoring case and gives 4. "U5880A-X" fails that
     * exact test, matches no KNOWN_MODELS entry and so gives 1.
     */
    public static int getDeviceType(String model) {
        int deviceType = 0;
        if (!TextUtils.isEmpty(model)) {
            String lowerCaseModel = model.toLowerCase();
            if (lowerCaseModel.contains("h30") ||
                    lowerCaseModel.contains("chxm_k003") ||
                    lowerCaseModel.contains("chxm_k005")) {
                deviceType = 1;
            } else if (lowerCaseModel.contains("966t1") ||
                    lowerCaseModel.contains("u5825y") ||
                    lowerCaseModel.contains("21hw501_d05")) {
                deviceType = 2;
            } else if ("u5880a".equalsIgnoreCase(model)) {
                deviceType = 4;
            } else if (lowerCaseModel.contains("chgs_p002")) {
                deviceType = 5;
            } else {
                boolean isUnknownModel = true;
                // The test is whether the model contains a known entry. For example, "X-M04-C03"
                // contains "M04-C03", so it counts as known and stays 0. Any model containing no
                // entry becomes 1.
                for (String knownModel : KNOWN_MODELS) {
                    if (lowerCaseModel.contains(knownModel.toLowerCase())) {
                        isUnknownModel = false;
                        break;
                    }
                }
                if (isUnknownModel) deviceType = 1;
            }
        }
        return deviceType;
    }

    /**
     * Only 0 and 6 are unsupported; any other int, including values with no name in getTypeName,
     * returns true.
     */
    public static boolean isSupportedType(int type) {
        if (type == 0 || type == 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new array on each call. When AppConfig.DefaultVideoSize equals Region.ChinaMobile,
     * SupportOtherDevices is checked before SupportC30Devices, so if both are set the list holds 6
     * and not 7. Otherwise the list is just 0.
     */
    public static int[] getSupportedTypes() {
        int[] deviceTypes;
        if (Region.ChinaMobile == AppConfig.DefaultVideoSize) {
            if (AppConfig.SupportOtherDevices) {
                deviceTypes = new int[] {
                        0, 1, 2, 4, 5, 6 };
            } else if (AppConfig.SupportC30Devices) {
                deviceTypes = new int[] {
                        0, 1, 2, 4, 5, 7 };
            } else {
                deviceTypes = new int[] {
                        0, 1, 2, 4, 5 };
            }
        } else {
            deviceTypes = new int[] {
                0
            };
        }
        return deviceTypes;
    }

    /**
     * True for 2, 3 and 4 only.
     */
    public static boolean isSpecialType(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Any value without a branch here, such as 9 or -1, returns the empty string.
     */
    public static String getTypeName(int deviceType) {
        String typeName = "";
        if (deviceType == 0) {
            typeName = "C11";
        } else if (deviceType == 1) {
            typeName = "C12";
        } else if (deviceType == 2) {
            typeName = "C13";
        } else if (deviceType == 3) {
            typeName = "C13_1";
        } else if (deviceType == 4) {
            typeName = "C15";
        } else if (deviceType == 5) {
            typeName = "C20";
        } else if (deviceType == 7) {
            typeName = "C30";
        } else if (deviceType == 8) {
            typeName = "C21";
        } else if (deviceType == 6) {
            typeName = "其他";
        }
        return typeName;
    }

    /**
     * Entries are lowercased before the contains test, so case variants and repeats of the same
     * entry have no extra effect.
     */
    private static final String[] KNOWN_MODELS = { "1M11-C12", "-327",
        "M00-C00", "M01-C01", "M03-C02", "-M04", "M04-C03", "M04-C04",

        "M04-C05", "M05-C06", "M06-C06", "M08-C06", "M10-C10", "M10-C13",

        "M11-C10", "M11-C11", "m11-c12", "M11-C12", "M11-C12", "M11-M11",

        "MO4-c03", };
}

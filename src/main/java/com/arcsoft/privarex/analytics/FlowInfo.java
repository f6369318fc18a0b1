/*
 * Builds a semicolon-separated key=value description of the device and its connection for
 * analytics. It holds the terminal id, network class, phone or tablet code, model with API level,
 * and a fixed version string. Each call re-queries connectivity and configuration and logs the
 * result. buildFlowInfoMap and getFlowInfo wrap the same string.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.HashMap;
import java.util.Map;

public class FlowInfo {
    private static final String T_ID = "tId";
    private static final String NET_TYPE = "nt";
    private static final String TERMINAL_TYPE = "tt";
    private static final String TERMINAL_MODEL = "tm";
    private static final String VERSION = "v";

    /**
     * Terminal type codes: "11" for a tablet, "1" for a phone.
     */
    private static final String TERMINL_TYPE_TABLET = "11";
    private static final String TERMINL_TYPE_PHONE = "1";

    /**
     * Network codes written under "nt". "9" covers Ethernet, unlisted mobile subtypes and no
     * connection.
     */
    private static final String NETWORK_WIFI = "1";
    private static final String NETWORK_2G = "2";
    private static final String NETWORK_3G = "3";
    private static final String NETWORK_4G = "4";
    private static final String NETWORK_UNKNOWN = "9";

    public static String buildFlowInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s=%s;", T_ID, DeviceUtils.getTerminalId(context)));
        sb.append(String.format("%s=%s;", NET_TYPE, getNetworkType(context)));
        sb.append(String.format("%s=%s;", TERMINAL_TYPE, getScreenType(context)));
        sb.append(String.format("%s=%s;", TERMINAL_MODEL, getDeviceModel()));
        sb.append(String.format("%s=%s", VERSION, "1.2.31.516"));

        Logger.debug("FLOWINFO", sb.toString());
        return sb.toString();
    }

    public static Map<String, String> buildFlowInfoMap(Context context) {
        // A one-entry map whose "FLOWINFO" key holds the whole string, ready to attach to an
        // event.
        Map<String, String> map = new HashMap<String, String>();
        map.put("FLOWINFO", buildFlowInfo(context));
        return map;
    }

    public static String getFlowInfo(Context context) {
        return buildFlowInfo(context);
    }

    /**
     * Joins the model and API level with a space; for example, model "X1" on API 30 gives "X1 30".
     */
    private static String getDeviceModel() {
        return Build.MODEL + " " + Build.VERSION.SDK_INT;
    }

    private static String getScreenType(Context context) {
        Resources resources = context.getResources();
        // screenLayout packs several fields. The mask keeps only the size class for the comparison
        // with LARGE.
        int size = resources.getConfiguration().screenLayout;
        // A tablet needs a large or extra-large size class. On API 13 and up, the screen_type
        // resource must also not read "phone", so a large device whose resources say "phone"
        // reports "1".
        boolean isTablet = (size & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                && (DeviceUtils.getSdkVersion() < 13 || !"phone".equalsIgnoreCase(context.getString(R.string.screen_type)));
        return isTablet ? TERMINL_TYPE_TABLET : TERMINL_TYPE_PHONE;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 判断WIFI
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so a device with Wi-Fi and mobile both connected reports "1".
        if (networkInfo != null && networkInfo.isConnected())
            return NETWORK_WIFI;

        // 判断  Ethernet
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // A connected Ethernet link returns "9" rather than a class of its own.
        if (networkInfo != null && networkInfo.isConnected())
            return NETWORK_UNKNOWN;

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            // Subtypes not listed fall out of the switch and reach the final "9".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:  // 1
                case TelephonyManager.NETWORK_TYPE_EDGE:  // 2
                case TelephonyManager.NETWORK_TYPE_CDMA:  // 4
                case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                case TelephonyManager.NETWORK_TYPE_IDEN:  //11
                case TelephonyManager.NETWORK_TYPE_GSM:   //16
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:  // 3
                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                case TelephonyManager.NETWORK_TYPE_EVDO_A://6
                case TelephonyManager.NETWORK_TYPE_HSDPA: //8
                case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                case TelephonyManager.NETWORK_TYPE_HSPA:  //10
                case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                case TelephonyManager.NETWORK_TYPE_EVDO_B://12
                case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: //17
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:   //13
                case TelephonyManager.NETWORK_TYPE_IWLAN: //18
                    return NETWORK_4G;
            }
        }

        // Reached when nothing is connected or the mobile subtype is unlisted.
        return NETWORK_UNKNOWN;
    }
}

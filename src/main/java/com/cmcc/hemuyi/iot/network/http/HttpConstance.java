/*
 * Shared constants for local device communication: online and bind states, UDP scan message names
 * and a timeout, scan progress codes, operation and switch codes, and Wi-Fi strength codes with
 * their text labels. Most values are strings, so callers compare them with equals against string
 * fields rather than as numbers.
 */
package com.cmcc.hemuyi.iot.network.http;

public interface HttpConstance {
    /**
     * Offline is "1" and online is "0".
     */
    String OFFLINE = "1";
    String ONLINE = "0";

    public static final int DEFAULT_COUNT = 10;
    // 超时时间ms
    public static final int DEFAULT_UDP_TIMEOUT = 30000;

    public static final String DEV_ID = "deviceId";
    /**
     * Kept as a string, so it must be parsed before it can be used as a numeric port.
     */
    public static final String PORT = "2017";
    public static final String MSG_DEV_SCAN = "MSG_WTP_SCAN_DEVICES_REQ";
    public static final String MSG_DEV_SCAN_LIST = "MSG_WTP_ONLINE_NOTIFICATION_REQ";
    public static final String MSG_GET_DEV_PASSWORD = "MSG_GET_DEVICE_PASSWORD_REQ";

    /**
     * Unbound is "1" and bound is "0", the same pattern as the online codes above.
     */
    public static final String UN_BIND = "1";
    public static final String BINDED = "0";

    // 扫描结果
    // 0开始，1失败，2成功，3完成
    public static final int SCANING = 0;
    public static final int SCAN_FAILD = 1;
    public static final int SCAN_SUCCESS = 2;
    public static final int SCAN_COMPLETE = 3;

    public static final String FLAG_HAVE = "0";
    public static final String FLAG_NO = "1";
    public static final String NETWORK_KEY = "NETWORK_KEY_PLACEHOLDER";


    /**
     * Numeric operation codes kept as strings, running from 1 to 5.
     */
    public static final String OP_WIFI_SPEED = "5"; // 检测wifi速率
    public static final String OP_AP_WIFI_SWITCH = "4";
    public static final String OP_DEV_RECOVER = "3";
    public static final String OP_DEV_RESTART = "2";
    public static final String OP_WIFI_RESTART = "1";

    public static final String OP_PARA_CLOSE = "2";
    public static final String OP_PARA_OPEN = "1";

    public static final String STATUS_CLOSE = "2";
    public static final String STATUS_OPEN = "1";

    /**
     * Strength codes run from strongest "1" to weakest "3"; HIGTH, MIDDLE and LOW below are the
     * matching text labels, and NONE covers a value that cannot be measured.
     */
    public static final String STRENGTH_HIGHT = "1";
    public static final String STRENGTH_MIDDLE = "2";
    public static final String STRENGTH_LOW = "3";
    public static final String HIGTH = "优";
    public static final String MIDDLE = "良";
    public static final String LOW = "差";
    public static final String NONE = "无法检测";

    public static final String MODEL_AP = "3";
    public static final String MODEL_RE = "2";
}

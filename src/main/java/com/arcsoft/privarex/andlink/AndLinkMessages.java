/*
 * Builds and parses the JSON datagrams used to discover devices on the local network and register
 * them. The two build methods turn a session id and device or user data into byte payloads; the
 * two parse methods turn received packets into a device record, or into a result holding a code
 * and a device id. Every method catches its JSON errors and returns null instead of throwing, so
 * callers must check for null.
 */
package com.arcsoft.privarex.andlink;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.util.ByteUtils;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndLinkMessages {

    /**
     * Read from the server config once, when the class loads, and reused by every register
     * message.
     */
    private static final String serverPort = ServerConfig.getStunPort();

    public static byte[] buildDiscoverMessage(String sessionId) {
        JSONObject discoverMessage = new JSONObject();
        byte[] discoverBytes = null;
        try {
            discoverMessage.put("sessionId", sessionId);
            discoverMessage.put("broadcastType", "deviceDiscover");
            discoverBytes = discoverMessage.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return discoverBytes;
    }

    /**
     * build devices andlink RegistredRequestMessage
     */
    public static byte[] buildRegisterMessage(boolean isThirdAuthen, String sessionId,
                                              String url, AndLinkLocalDeviceInfo deviceInfo, String belongId) {
        JSONObject registredMessage = new JSONObject();
        byte[] registredBytes = null;
        try {
            registredMessage.put("sessionId", sessionId);
            registredMessage.put("commandType", "RegAndBind");
            registredMessage.put("URL", new String(url));
            registredMessage.put("port", serverPort);
            registredMessage.put("appId", "ANDMU-APP");
            JSONArray jsDevices = new JSONArray();
            JSONObject jsDevice = new JSONObject();
            // With third-party authentication, or with no device record, "data" holds one user
            // object; otherwise "data" is an array holding a single device object with its mac,
            // type, id and IP.
            if (isThirdAuthen || deviceInfo == null) {
                jsDevice.put("userId", belongId);
                jsDevice.put("protocol", "HTTPS");
                jsDevice.put("familyId", "");

                registredMessage.put("data", jsDevice);
            } else {
                jsDevice.put("mac", deviceInfo.getMac());
                jsDevice.put("protocol", "HTTP");
                jsDevice.put("deviceType", deviceInfo.getDeviceType());
                jsDevice.put("deviceId", deviceInfo.getDeviceId());
                jsDevice.put("ip", (deviceInfo.getInetAddress().toString()).replace("/", ""));
                jsDevices.put(jsDevice);

                registredMessage.put("data", jsDevices);
            }

            registredBytes = (String.valueOf(registredMessage)).replace("\\", "").getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return registredBytes;
    }

    public static AndLinkLocalDeviceInfo parseDiscoverResult(DatagramPacket discoverPackage) {
        AndLinkLocalDeviceInfo deviceInfo = null;
        String strDataFromDevice;
        InetAddress inetAddress;
        int port;

        if (discoverPackage != null) {
            byte[] resultData = discoverPackage.getData();
            inetAddress = discoverPackage.getAddress();
            port = discoverPackage.getPort();

            // getPort returns -1 when the packet has no port set.
            if (resultData != null && inetAddress != null && port != -1) {
                strDataFromDevice = ByteUtils.bytesToString(resultData, 0, resultData.length);

                Logger.error("AndLinkSearchDeviceMessage",
                        String.format("deviceDiscoverResultParse result data=[%s]", strDataFromDevice)
                );

                try {
                    JSONObject jsData = new JSONObject(strDataFromDevice);

                    // Only the code "000000" yields a device, parsed from the "data" string
                    // together with the sender's address and port; any other code, or a missing
                    // one, leaves the result null.
                    if (jsData.optString("code").equals("000000")) {
                        deviceInfo = AndLinkLocalDeviceInfo.parse(jsData.optString("data"), inetAddress, port);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceInfo;
    }

    /**
     * parse devices andlink RegistredRequestMessage response
     */
    public static Ret_AndLinkInfo parseRegisterResult(DatagramPacket registerResultPackage) {
        Ret_AndLinkInfo ret_andlink_info = null;
        if (registerResultPackage != null) {
            byte[] registerResultData = registerResultPackage.getData();
            if (registerResultData != null) {
                // The result is filled in a separate object and returned only after both fields
                // parse, so any failure returns null rather than a half-filled result.
                Ret_AndLinkInfo parsedInfo = new Ret_AndLinkInfo();
                String strDataFromDevice = ByteUtils.bytesToString(registerResultData, 0, registerResultData.length);

                Logger.error("AndLinkSearchDeviceMessage", "receive device registerRequest data:" + strDataFromDevice);

                try {
                    JSONObject jsData = new JSONObject(strDataFromDevice);
                    // A missing or non-numeric code throws NumberFormatException, which leaves the
                    // result null.
                    parsedInfo.ret = Integer.parseInt(jsData.optString("code"));

                    // "data" must itself be a JSON object string; when it is absent, optString
                    // gives an empty string, the constructor throws, and the method returns null.
                    JSONObject jsRetData = new JSONObject(jsData.optString("data"));
                    parsedInfo.sData = jsRetData.optString("deviceId");
                    ret_andlink_info = parsedInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret_andlink_info;
    }

}

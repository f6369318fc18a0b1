/*
 * Requests a device's Wi-Fi password over the local network. It looks up the device's last scanned
 * IP in the local database, then posts a JSON body carrying a fresh random key to that IP. The
 * result, or a failure message, goes back through the given callback.
 */
package com.cmcc.hemuyi.iot.network.http;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.network.bean.GetWifiPasswordSendData;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.utils.LocalWifiNetworkUtils;
import com.cmcc.hemuyi.iot.network.utils.RandomUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LocalWifiNetworkHelper {
    public static void getWifiPasswordRequest(String deviceId, LocalWifiNetworkUtils.HttpCallback callback) {
        try {
            // Takes the first udp_dev row whose deviceID matches; the IP comes from an earlier
            // scan, not from a live query.
            UdpScanReceiveData mReceiveData = DbManagers.getIotDb().selector(UdpScanReceiveData.class).where("deviceID",
                    "=", deviceId).findFirst();
            // If there is no stored row or the row has no IP, the callback gets a failure and no
            // request is sent.
            if (mReceiveData != null && mReceiveData.getIP() != null) {

                // No port or path is added, so the request goes to the default HTTP port at the
                // root path.
                String url = "http://" + mReceiveData.getIP();
                // A new 32-character key is made for each request and placed in the request body.
                String randomKey = RandomUtils.getRandomNumbersAndLetters(32);
                GetWifiPasswordSendData data = new GetWifiPasswordSendData(randomKey);
                Gson gson = new Gson();
                Logger.error("url", url);
                // The same object is serialized twice, once for the log and once for the request
                // body.
                Logger.error("getWifiPwd", NBSGsonInstrumentation.toJson(gson, data));
                LocalWifiNetworkUtils.postHttpRequestHttp(url, NBSGsonInstrumentation.toJson(gson, data), callback);
            } else {
                callback.onfailed("获取本地数据失败~");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup or the send reports the same failure text as a missing
            // record, so the callback cannot tell the two cases apart.
            callback.onfailed("获取本地数据失败~");
        }
    }

}

/*
 * Builds a mode-1 buffer config for a SharedDevice and initializes it through TcpBufferHelper,
 * keyed by TcpBufferFactory.getDeviceKey. Unlike the camera sources, the relay URL has no
 * product-code prefix, the tag is always the default one, the port is always 50921, and
 * credentials come from UserSession with placeholder strings when they are empty.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.SharedDevice;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

final class DeviceTcpBufferSource implements TcpBufferSource {

    final Context context;
    final SharedDevice device;

    DeviceTcpBufferSource(Context context, SharedDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public String getKey() {
        return TcpBufferFactory.getDeviceKey(device);
    }

    @Override
    public long createBuffer(TCPBufferProxy proxy) {
        final int DEFAULT_SUB_PORT = 50921;
        final String HELPER_LIC = "0P7Z4VfPa27R0N2T1YaD8T8H414D160S1T1X6I2IeJ1R7N5G7I7M0L4D6511247E";
        // Relay list URL used as is, with no product-code prefix.
        final String SUB_STREAM_URL = "" + ServerConfig.getRelayIpListUrl();
        final String SUB_STREAM_PORT = "";
        // The port text is an empty literal, so the parse below never runs and the port stays
        // 50921.
        int nSubstreamPort = DEFAULT_SUB_PORT;
        if (!TextUtils.isEmpty(SUB_STREAM_PORT)) {
            nSubstreamPort = Integer.parseInt(SUB_STREAM_PORT);
        }
        String strFullUserId = P2pManager.buildFullUserId(context);
        // Empty session fields fall back to literal placeholders; no session restore is attempted.
        String strLoginUserName = "userName";
        if (!TextUtils.isEmpty(UserSession.userName)) {
            strLoginUserName = UserSession.userName;
        }
        String strLoginPassword = "password";
        if (!TextUtils.isEmpty(UserSession.password)) {
            strLoginPassword = UserSession.password;
        }
        
        TCPBufferConfig tcpBufferConfig = new TCPBufferConfig(1, true, SUB_STREAM_URL, AppConfig.defaultTag, nSubstreamPort, true, HELPER_LIC);
        tcpBufferConfig.setClientInfo(strLoginUserName, strLoginPassword, strFullUserId, strFullUserId);
        // The full user id fills both the user id and session key slots.
        tcpBufferConfig.setPrivateIdConf(device.getSerialNumber(), strFullUserId, strFullUserId);
        tcpBufferConfig.setPurchaseInfo(StoragePaths.getPurchaseSource(), StoragePaths.getPurchaseKey(true));
        // The device type is sent as the share id.
        tcpBufferConfig.setShareid(device.getType());
        tcpBufferConfig.setFlowinfo(FlowInfo.buildFlowInfo(context));
        
        // A 0 handle means the open failed.
        long tcpHandle = TcpBufferHelper.initTcpBufferLogged(
                    proxy, 
                    tcpBufferConfig, 
                    device.getSerialNumber());

        return tcpHandle;
    }

}

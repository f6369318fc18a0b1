/*
 * Builds a native TCP buffer config for an owned or a shared camera and initializes it through
 * TcpBufferHelper. The key pairs serial and tag, so different tags of one camera get separate
 * cache entries. Owned cameras use mode 0 with the signed-in session's user id and session key;
 * shared cameras use mode 1, placeholder login values when none are set, the full user id in place
 * of user id and session key, and the camera type as share id.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

final class DefaultTcpBufferSource implements TcpBufferSource {

    final CameraInfo info;
    final Context context;
    final String tag;

    DefaultTcpBufferSource(CameraInfo info, Context context, String tag) {
        this.info = info;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public String getKey() {
        // Null when info is null; otherwise serial and tag joined by an underscore, e.g. serial
        // "ABC1" with tag "hd" gives "ABC1_hd".
        return info != null ? info.getSerialNumber() + "_" + tag : null;
    }

    @Override
    public long createBuffer(TCPBufferProxy proxy) {
        // Port used when the camera reports no relay port.
        final int DEFAULT_SUB_PORT = 50921;
        long tcpHandle = 0L;
        
        if (!info.isSharedDevice()) {
            final String HELPER_LIC = "0P7Z4VfPa27R0N2T1YaD8T8H414D160S1T1X6I2IeJ1R7N5G7I7M0L4D6511247E";
            final String SUB_STREAM_URL = info.getRelayPort();
            
            boolean useSubCh = true;
            // The relay port text becomes the port; empty or null gives 50921, e.g. "6000" gives
            // 6000, and non-numeric text makes Integer.parseInt throw NumberFormatException out of
            // createBuffer.
            int sub = (!TextUtils.isEmpty(SUB_STREAM_URL)) ?
                      Integer.parseInt(SUB_STREAM_URL) :
                      DEFAULT_SUB_PORT;
            
            String suid = P2pManager.buildFullUserId(context);
            
            // Arguments in order: mode 0, a flag set true, the relay list URL prefixed with the
            // product code, the tag, the port, the sub-channel flag and the license string.
            TCPBufferConfig tcp = new TCPBufferConfig(
               0,
               true,
               info.getProductCode() + ServerConfig.getRelayIpListUrl(),
               tag,
               sub,
               useSubCh,
               HELPER_LIC
           );
            // The stored session is restored only when the user name is empty, so the credentials
            // read below come from storage when needed.
            if (TextUtils.isEmpty(UserSession.userName)) {
                UserSession.restore(context);
            }
            tcp.setClientInfo(
                    UserSession.userName,
                    UserSession.password,
                    suid,
                    suid
            );
            String cameraSerial = info.getSerialNumber();
            String userid = UserSession.getUserId();
            String sessionkey = UserSession.getSessionKey();
            // Owned cameras pass the real user id and session key here.
            tcp.setPrivateIdConf(cameraSerial, userid, sessionkey);
    
            tcp.setPurchaseInfo(
                StoragePaths.getPurchaseSource(),
                StoragePaths.getPurchaseKey(true));
    
            tcp.setFlowinfo(
                FlowInfo.buildFlowInfo(context)
            );
    
            // Returns the native handle; 0 means the open failed, per the TcpBufferSource
            // contract.
            tcpHandle = TcpBufferHelper.initTcpBufferLogged(
                                    proxy,
                                    tcp,
                                    info.getSerialNumber());
        } else {
            final String HELPER_LIC = "0P7Z4VfPa27R0N2T1YaD8T8H414D160S1T1X6I2IeJ1R7N5G7I7M0L4D6511247E";
            final String SUB_STREAM_URL = info.getProductCode() + ServerConfig.getRelayIpListUrl();
            final String SUB_STREAM_PORT = info.getRelayPort();
            // Same port rule as the owned branch: 50921 unless the relay port text is nonempty.
            int nSubstreamPort = 50921;
            if (!TextUtils.isEmpty(SUB_STREAM_PORT)) {
                nSubstreamPort = Integer.parseInt(SUB_STREAM_PORT);
            }
            String strFullUserId = P2pManager.buildFullUserId(context);
            // Unlike the owned branch, no session restore is attempted; empty session fields fall
            // back to literal placeholder strings.
            String strLoginUserName = "userName";
            if (!TextUtils.isEmpty(UserSession.userName)) {
                strLoginUserName = UserSession.userName;
            }
            String strLoginPassword = "password";
            if (!TextUtils.isEmpty(UserSession.password)) {
                strLoginPassword = UserSession.password;
            }
            
            TCPBufferConfig tcpBufferConfig = new TCPBufferConfig(1, true, SUB_STREAM_URL, tag, nSubstreamPort, true, HELPER_LIC);
            tcpBufferConfig.setClientInfo(strLoginUserName, strLoginPassword, strFullUserId, strFullUserId);
            // The full user id fills both the user id and session key slots.
            tcpBufferConfig.setPrivateIdConf(info.getSerialNumber(), strFullUserId, strFullUserId);
            tcpBufferConfig.setPurchaseInfo(StoragePaths.getPurchaseSource(), StoragePaths.getPurchaseKey(true));
            // The camera type is sent as the share id.
            tcpBufferConfig.setShareid(info.getType());
            tcpBufferConfig.setFlowinfo(FlowInfo.buildFlowInfo(context));
    
            tcpHandle = TcpBufferHelper.initTcpBufferLogged(
                    proxy, 
                    tcpBufferConfig, 
                    info.getSerialNumber());
        }
        
        return tcpHandle;
    }

}

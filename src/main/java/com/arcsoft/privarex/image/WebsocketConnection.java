/*
 * Opens a websocket-mode native TCP buffer to one server in the constructor, filling its config
 * from the user session, purchase, product and flow data, and shuts it down in close. A nonzero
 * handle marks the connection open. setCallback and sendXmppMessage do nothing unless it is open,
 * and close also drops the proxy, so an instance cannot be reopened.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.KeyFlags;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class WebsocketConnection {

    private String server;
    private long handle = 0;
    private TCPBufferProxy proxy = new TCPBufferProxy();

    WebsocketConnection(Context context, String server, int port) {
        this.server = server;

        String peerId = P2pManager.buildFullUserId(context);
        final TCPBufferConfig tcp = new TCPBufferConfig(0, true, server, "websocket", port, true, "YOUR_TCPBUFFER_KEY");
        // Reloads the saved session when no user name is in memory, so the client and private-ID
        // fields below are filled.
        if (TextUtils.isEmpty(UserSession.userName)) {
            UserSession.restore(context);
        }
        tcp.setClientInfo(UserSession.userName, UserSession.password, peerId, peerId);
        tcp.setPrivateIdConf(null, UserSession.getUserId(), UserSession.getSessionKey());
        tcp.setPurchaseInfo(StoragePaths.getPurchaseInfo(), StoragePaths.getPurchaseDetail(true));
        tcp.setProductInfo(AppConfig.DefaultVideoSize.getProductName());
        tcp.setFlowinfo(FlowInfo.buildFlowInfo(context));

        // A returned handle of 0 leaves the connection closed, which turns setCallback and
        // sendXmppMessage into no-ops.
        handle = TcpBufferHelper.initTcpBuffer(proxy, tcp);
        proxy.AM_Tcp_Buffer_Set_Printlog(Logger.isEnabled());

        Logger.info("WebsocketManager", String.format("init tcpbuffer %s, handle = %s", server, handle));
    }

    public void close() {
        Logger.info("WebsocketManager", String.format("uninit tcpbuffer = %s, handle = %s", server, handle));
        if (isOpen()) {
            // The handle is cleared before the native uninit, so a repeated close only logs.
            long h = handle;
            handle = 0;
            proxy.AM_Tcp_Buffer_Uninit(h);
            proxy = null;
        }
    }

    public void setCallback(TCPBufferCallback callback) {
        if (isOpen()) {
            proxy.SetWebSocketCB(callback);
        }
    }

    public int sendXmppMessage(String message, ScheduleFields field) {
        int ret = -1;
        if (isOpen()) {
            // The flag is true when repeat is 0x10, when the value ID is 4097, or when KeyFlags
            // treats repeat as a special key; the method returns -1 when the connection is not
            // open.
            boolean bSpecial = field.getRepeat() == 0x10 || field.getValueId() == 4097 || KeyFlags.isSpecialKey(field.getRepeat());
            ret = proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, message, field.getRemark(), true, field.getScheduleType(), bSpecial, field.getRepeatType(), -1);
        }
        return ret;
    }

    private boolean isOpen() {
        return 0 != handle;
    }
}

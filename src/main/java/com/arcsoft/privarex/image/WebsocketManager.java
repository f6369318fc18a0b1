/*
 * Keeps one WebsocketConnection per server string in a map guarded by the map's own monitor. A
 * connection is created on the first connect and closed on disconnect; the default server comes
 * from ServerConfig and uses port 443. Every connection created here gets the same callback, whose
 * common-message hook posts the raw string to a main-looper Handler, so parsing and dispatch run
 * on the main thread. The handler parses the nested "relayxmppmsg" JSON, chooses a branch by its
 * "action", and turns it into P2pManager peer or event notifications, a notification, or an
 * XmppMessageDispatcher for camera-category messages.
 */
package com.arcsoft.privarex.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppMessageDispatcher;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

import org.json.JSONObject;

import java.util.HashMap;

public class WebsocketManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WebsocketManager instance;
    /**
     * Keyed by server string only: a later connect to the same server with a different port
     * returns the existing connection.
     */
    private final HashMap<String, WebsocketConnection> sockets = new HashMap<String, WebsocketConnection>();
    private static final String defaultServer = ServerConfig.getRelayIpListUrl();
    private TCPBufferCallback callback = new TCPBufferCallback() {

        @Override
        public void HandleTCPBufferCBUserData(int code, long value) {
        }

        @Override
        public void HandleTCPBufferCBType(int code, int type, String text) {
        }

        @Override
        public void HandleTCPBufferCBCommon(String msg) {
            Logger.debug("WebsocketManager", String.format("HandleTCPBufferCBCommon msg=[%s]", msg));
            try {
                // The handler does not check what, so any message it receives is treated as a
                // relay payload.
                Message message = handler.obtainMessage(1);
                message.obj = msg;
                message.sendToTarget();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void HandleTCPBufferCB(int what, String text) {
        }
    };

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                // String.valueOf turns a null obj into "null", which is not a JSON object, so
                // parsing throws and the catch below drops the message.
                JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                JSONObject jsonRelayMsg;
                // optString gives an empty string when the field is missing, and parsing that
                // throws, so a payload without a relay message ends in the catch.
                jsonRelayMsg = new JSONObject(jsonObject.optString("relayxmppmsg"));
                if (jsonRelayMsg != null) {
                    String eventType = jsonRelayMsg.optString("action");
                    String msgCategory = jsonRelayMsg.optString("msgCategory");
                    String deviceId = jsonRelayMsg.optString("deviceid");
                    // Looked up once; only the online and offline branches use it.
                    CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(deviceId);
                    // Online and offline events count only for a known camera whose info reports
                    // isSpecialModel; others are logged and ignored.
                    if ("online".equalsIgnoreCase(eventType)) {
                        if (null != cameraInfo && cameraInfo.isSpecialModel()) {
                            // handle as real online
                            P2pManager.notifyOnlinePeer(deviceId, deviceId, true);
                        } else {
                            Logger.debug("WebsocketManager", String.format("camera:%s does not support websocket,msg is ignored", deviceId));
                        }
                    } else if ("offline".equalsIgnoreCase(eventType)) {
                        if (null != cameraInfo && cameraInfo.isSpecialModel()) {
                            // handle as real offline
                            P2pManager.notifyOnlinePeer(deviceId, deviceId, false);
                        } else {
                            Logger.debug("WebsocketManager", String.format("camera:%s does not support websocket,msg is ignored", deviceId));
                        }
                    } else if ("insert".equalsIgnoreCase(eventType)) {
                        P2pManager.notifyEvent(CameraEvent.AddNewCamera, deviceId);
                    } else if ("insert_error".equalsIgnoreCase(eventType)) {
                        P2pManager.notifyEvent(CameraEvent.AddNewCameraError, jsonRelayMsg);
                    } else if ("changePassword".equalsIgnoreCase(eventType)) {
                        P2pManager.notifyEvent(CameraEvent.ChangePassword, null);
                    } else if ("delete".equalsIgnoreCase(eventType)) {
                        P2pManager.notifyEvent(CameraEvent.DeleteCamera, deviceId);
                    } else if ("expired".equalsIgnoreCase(eventType)) {
                        // Expired and upgrade events name the device in "did", not in "deviceid".
                        String did = jsonRelayMsg.optString("did");
                        P2pManager.notifyEvent(CameraEvent.DvrExpired, did);
                    } else if ("upgrade".equalsIgnoreCase(eventType)) {
                        String did = jsonRelayMsg.optString("did");
                        P2pManager.notifyEvent(CameraEvent.DvrUpgrade, did);
                    } else if ("closeAccount".equalsIgnoreCase(eventType)) {
                        String accountID = jsonRelayMsg.optString("unifiedId");
                        P2pManager.notifyEvent(CameraEvent.RemoveAccount, accountID);
                    } else if ("upnsNoti".equalsIgnoreCase(eventType)) {
                        String did = jsonRelayMsg.optString("DeviceID");
                        String key = jsonRelayMsg.optString("product");
                        String content = jsonRelayMsg.optString("context");
                        String title = jsonRelayMsg.optString("title");
                        long timestamp = jsonRelayMsg.optLong("msgDateTime");
                        // The product name must match case-insensitively. notifyDirect wins;
                        // otherwise a local notification needs both notifyGuarded and
                        // notifyFallback.
                        if (AppConfig.DefaultVideoSize.getProductName().equalsIgnoreCase(key)) {
                            Logger.info("WebsocketManager", "CBHandleMessageEvent try to broadcast notification");
                            if (AppConfig.notifyDirect) {
                                NotificationUtils.sendReceivedBroadcast(null, title, content, did, timestamp);
                            } else if (AppConfig.notifyGuarded && AppConfig.notifyFallback) {
                                // show a local notification
                                NotificationUtils.showNotification(title, content, did, did, timestamp);
                            } else {
                                Logger.info("WebsocketManager", String.format("Notification is ignored: %s, %s", AppConfig.notifyGuarded,
                                        AppConfig.notifyFallback));
                            }
                        } else {
                            Logger.warn("WebsocketManager", "key do not macthed");
                        }
                    } else if (msgCategory.equalsIgnoreCase("camera")) {
                        // camera type message
                        if (TextUtils.isEmpty(deviceId) || !deviceId.startsWith("xxxxS_")) {
                            // fall back to the sender of the outer message
                            deviceId = jsonObject.optString("eventfrom");
                            // Reached only when no earlier action matched. The order is relay
                            // deviceid, then outer eventfrom, then outer deviceid. Only the first
                            // two must start with "xxxxS_": if the relay gives "abc" and eventfrom
                            // is "xxxxS_1", eventfrom is used, and the outer deviceid is taken
                            // without any check.
                            if (TextUtils.isEmpty(deviceId) || !deviceId.startsWith("xxxxS_")) {
                                deviceId = jsonObject.optString("deviceid");
                            }
                        }

                        // The dispatcher gets the relay object serialized back to a string, not
                        // the outer message.
                        XmppMessageDispatcher xmppMessageDispatcher = new XmppMessageDispatcher(deviceId, jsonRelayMsg.toString());
                        xmppMessageDispatcher.dispatch();
                    }
                }
            }
            catch (Exception e) {
                // Any parse or dispatch error is printed and the message is dropped.
                e.printStackTrace();
            }
        }
    };

    private WebsocketManager() {
    }

    public static WebsocketManager getInstance() {
        if (instance == null) {
            instance = new WebsocketManager();
        }
        return instance;
    }

    public WebsocketConnection connectDefault(Context context) {
        return connect(context, defaultServer, 443);
    }

    public WebsocketConnection connect(Context context, String server, int port) {
        synchronized (sockets) {
            WebsocketConnection socket;
            // Runs under the lock, so two concurrent connects to one server create a single
            // connection; the native init in the constructor also runs while the lock is held.
            if (!sockets.containsKey(server)) {
                Logger.debug("WebsocketManager", String.format("create new websocket, server=[%s].", server));
                socket = new WebsocketConnection(context, server, port);
                // The connection is stored even if its native init returned 0, and then this call
                // does nothing; later connects return that closed connection until disconnect
                // removes it.
                socket.setCallback(callback);
                sockets.put(server, socket);
            } else {
                Logger.debug("WebsocketManager", String.format("websocket already exist, server=[%s].", server));
                socket = sockets.get(server);
            }

            return socket;
        }
    }

    public void disconnectDefault() {
        disconnect(defaultServer);
    }

    public void disconnect(String server) {
        synchronized (sockets) {
            // The entry is removed before closing, so a lookup during close finds nothing; an
            // unknown server is a no-op.
            WebsocketConnection socket = sockets.remove(server);
            if (socket != null) {
                socket.close();
            }
        }
    }

    public boolean isDefaultConnected() {
        synchronized (sockets) {
            // Reports only that an entry exists, not whether its native handle is open.
            return sockets.containsKey(defaultServer);
        }
    }

    public WebsocketConnection getSocket(String server) {
        synchronized (sockets) {
            return sockets.get(server);
        }
    }

    public int sendMessage(String message, ScheduleFields field) {
        // Returns -1 when connectDefault was never called; otherwise returns sendXmppMessage's
        // result, which is also -1 for a connection that is not open.
        WebsocketConnection socket = getSocket(defaultServer);
        if (socket != null) {
            return socket.sendXmppMessage(message, field);
        } else {
            Logger.warn("WebsocketManager", "send message failed because have not call connectDefaultWebsocket method");
            return -1;
        }
    }
}

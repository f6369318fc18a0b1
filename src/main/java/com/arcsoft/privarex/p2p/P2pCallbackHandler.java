/*
 * Receives native P2P callbacks and turns them into app state and events. User presence events are
 * keyed by the last 18 characters of the full peer id and passed to P2pManager.notifyOnlinePeer or
 * notifyFriendPeer. Text messages are parsed as JSON and mapped by their action field to
 * CameraEvent notices, system notifications or XmppMessageDispatcher. Remote connects start a
 * ProcessRemoteConnectTask. The static fields are shared by all instances, and P2pManager clears
 * currentPeerId on login and logout.
 */
package com.arcsoft.privarex.p2p;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.xmpp.XmppMessageDispatcher;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.arcsoft.p2p.TransSessionEvent;

import org.json.JSONObject;

/**
 * P2P callback handler
 *
 */
public class P2pCallbackHandler implements P2PWrapperCallback {
    /**
     * The current user name with '@' escaped, built lazily on the first user event after
     * clearCurrentPeerId. Incoming full peer ids are prefix-compared against it to tell the
     * account's own devices from friend devices.
     */
    private static String currentPeerId = null;
    private static int remoteDataCount = 0;

    public static void clearCurrentPeerId() {
        currentPeerId = null;
    }

    /**
     * Returns the bytes counted so far and resets the count to zero, so each call covers only data
     * that arrived since the previous call. For example, reports of 100 and 50 give 150, and the
     * next call gives 0 if nothing else arrived.
     */
    public static int takeRemoteDataCount() {
        int result = remoteDataCount;
        remoteDataCount = 0;
        return result;
    }

    @Override
    public void CBHandleConnectionEvent(P2PWrapper p2p, String peerId, int connectType) {
        Logger.info("P2pCallback", String.format("CBHandleConnectionEvent: %s, %s", peerId, connectType));
    }

    @Override
    public TransSessionEvent CBHandleFileEvent(P2PWrapper p2p, long sessionId, String peerId, long transSize, int errCod, String fileName, boolean isSend) {
        Logger.info("P2pCallback", String.format("CBHandleFileEvent: %s, %s, %s, %s, %s, %s", sessionId, peerId, transSize, errCod, fileName, isSend));
        return null;
    }

    @Override
    public void CBHandleFriendEvent(P2PWrapper p2p, String peerId, int session, String remark) {
        Logger.info("P2pCallback", String.format("CBHandleFriendEvent: %s, %s", peerId, session));

        // Every incoming friend request is accepted automatically; the remark is not checked.
        p2p.FriendAccept(peerId, true);
    }

    @Override
    public void CBHandleRemoteConnect(P2PWrapper p2p, long handle) {
        try {
            String fullPeerId = p2p.GetPeerId(handle);
            int length;
            // Ids shorter than 18 characters are only logged. The assignment to length inside the
            // condition runs only when fullPeerId is not null.
            if (fullPeerId == null || (length = fullPeerId.length()) < 18) {
                Logger.info("P2pCallback", "CBHandleRemoteConnect: fullPeerId="+fullPeerId);
            } else {
                // The device id is the last 18 characters of the full peer id, the same rule
                // CBHandleUserEvent uses. For example, a 30-character id yields the characters at
                // indexes 12 to 29.
                String deviceId = fullPeerId.substring(length - 18);
                new ProcessRemoteConnectTask(deviceId, handle).start();
            }
        } catch (Exception e) {
            // Any exception, including one from GetPeerId, is logged and swallowed here, so it
            // does not propagate back into the native callback.
            Logger.error("P2pCallback", "CBHandleRemoteConnect occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void CBHandleRemoteData(P2PWrapper p2p, long sessionId, int length) {
        Logger.info("P2pCallback", String.format("CBHandleRemoteData: %s, %s", sessionId, length));
        remoteDataCount += length;
    }

    @Override
    public void CBHandleUserEvent(P2PWrapper p2p, String fullPeerId, int userEvent) {
        // With websocket support on, user events are still processed; only a debug line is added.
        if (AppConfig.supportWebsocket) {
            Logger.debug("P2pCallback", String.format("support websocket but still process user event, id=[%s], status=[%s]", fullPeerId, userEvent));
        }

        try {
            // Rebuilds the escaped id once after clearCurrentPeerId. It stays unset while login
            // has stored no user name.
            if (TextUtils.isEmpty(currentPeerId)) {
                if (!TextUtils.isEmpty(P2pManager.currentUserName)) {
                    // peer ids carry '@' escaped as \40
                    currentPeerId = P2pManager.currentUserName.replace("@", "\\40");
                }
            }

            int length = fullPeerId.length();
            // "ANDRC_" plus 12 characters makes 18, so any id that passes this check has the 18
            // characters that the substring below takes.
            if (length < "ANDRC_".length() + 12) {
                Logger.error("P2pCallback", "CBHandleUserEvent: invalid fullPeerId: " + fullPeerId);
            } else {
                String deviceId = fullPeerId.substring(length - 18);
                // A device id counts as one of the account's own devices when the whole of it is
                // four word characters followed by "S_" and anything after. An event about this
                // client's own p2p id also takes this branch.
                if (deviceId.matches("\\w{4}+S_.*") || fullPeerId.equalsIgnoreCase(p2p.Getp2pId())) { // 是否对自身的上下线事件响应
                    Logger.info("P2pCallback", "CBHandleUserEvent: srcId=" + deviceId + ", status=" + userEvent);
                    // In account mode 1, a matching device whose full id does not start with the
                    // lowercased current id is treated as a friend camera. It still goes into
                    // onlinePeerIdMap, and duplicate online reports and offline reports for
                    // unknown ids are dropped here before anything is posted.
                    if (AppConfig.productConfig.getAccountMode() == 1 && !fullPeerId.startsWith(currentPeerId.toLowerCase())) {
                        Logger.info("P2pCallback", String.format("CBHandleUserEvent: friend user event! current=%s, friend=%s", currentPeerId, fullPeerId.split("@")[0]));
                        // A userEvent of 1 is treated as online, and any other value as offline.
                        if (userEvent == 1) {
                            if (P2pManager.onlinePeerIdMap != null && !P2pManager.onlinePeerIdMap.containsKey(deviceId)) {
                                P2pManager.notifyOnlinePeer(deviceId, fullPeerId, true);
                            }
                        } else if (P2pManager.onlinePeerIdMap != null && P2pManager.onlinePeerIdMap.containsKey(deviceId)) {
                            P2pManager.notifyOnlinePeer(deviceId, fullPeerId, false);
                        }
                    } else if (userEvent == 1) {
                        if (P2pManager.onlinePeerIdMap != null) {
                            Logger.info("P2pCallback", "CBHandleUserEvent: onlinePeerIdMap.put srcId="+deviceId+", fullPeerId="+fullPeerId);
                            P2pManager.notifyOnlinePeer(deviceId, fullPeerId, true);
                        }
                    } else if (P2pManager.onlinePeerIdMap != null && P2pManager.onlinePeerIdMap.containsKey(deviceId)) {
                        Logger.info("P2pCallback", "CBHandleUserEvent: onlinePeerIdMap.remove srcId="+deviceId+", fullPeerId="+fullPeerId);
                        P2pManager.notifyOnlinePeer(deviceId, fullPeerId, false);
                    }
                } else if (AppConfig.supportFriendAccount && !fullPeerId.startsWith(currentPeerId)) { // 是否对朋友账号的上下线事件响应
                    Logger.info("P2pCallback", String.format("CBHandleUserEvent: friend user event! current=%s, friend=%s, status=[%s]", currentPeerId, fullPeerId.split("@")[0], userEvent));
                    if (userEvent == 1) {
                        if (P2pManager.friendPeerIdMap != null && !P2pManager.friendPeerIdMap.containsKey(deviceId)) {
                            P2pManager.notifyFriendPeer(deviceId, fullPeerId, true);
                        }
                    } else if (P2pManager.friendPeerIdMap != null && P2pManager.friendPeerIdMap.containsKey(deviceId)) {
                        P2pManager.notifyFriendPeer(deviceId, fullPeerId, false);
                    }
                } else {
                    // Ids that match neither rule are logged and dropped.
                    Logger.error("P2pCallback", "CBHandleUserEvent: invalid format srcId: " + deviceId);
                }
            }
        } catch (Exception e) {
            Logger.error("P2pCallback", "CBHandleUserEvent occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void CBHandleMUCEvent(P2PWrapper p2p, String roomId, String message, String subject, int eventId) {
        // not implemented
    }

    /**
     * Each message is parsed as JSON, and its action field chooses the CameraEvent or other
     * handling. Messages with an unknown action are dispatched only if they belong to the camera
     * category.
     */
    @Override
    public void CBHandleMessageEvent(P2PWrapper p2p, String peerId, String message, boolean isOffLine, int type) {
        boolean supportWs = AppConfig.supportWebsocket;
        try {
            Logger.info("P2pCallback", String.format("CBHandleMessageEvent: %s, %s", peerId, message));
            if (!TextUtils.isEmpty(message)) {
                try {
                    // A body that is not valid JSON throws here and is only logged by the inner
                    // catch.
                    JSONObject jsonObject = new JSONObject(message);
                    String action = jsonObject.optString("action");
                    if ("insert".equalsIgnoreCase(action)) {
                        String deviceId = jsonObject.optString("deviceid");
                        Logger.info("P2pCallback", "CBHandleMessageEvent invoke callback for insert deviceId: " + deviceId);
                        // The payload type depends on the event: a device id string here, the
                        // whole JSONObject for AddNewCameraError, and null for ChangePassword.
                        P2pManager.notifyEvent(CameraEvent.AddNewCamera, deviceId);
                    } else if ("insert_error".equalsIgnoreCase(action)) {
                        String errorCode = jsonObject.optString("errorcode");
                        Logger.info("P2pCallback", "CBHandleMessageEvent invoke callback for add new camera error: " + errorCode);
                        // Listeners get the full object, so they can read errorcode and any other
                        // fields themselves.
                        P2pManager.notifyEvent(CameraEvent.AddNewCameraError, jsonObject);
                    } else if ("delete".equalsIgnoreCase(action)) {
                        String deviceId = jsonObject.optString("deviceid");
                        Logger.info("P2pCallback", "CBHandleMessageEvent invoke callback for delete deviceid: " + deviceId);
                        P2pManager.notifyEvent(CameraEvent.DeleteCamera, deviceId);
                    } else if ("changePassword".equalsIgnoreCase(action)) {
                        Logger.info("P2pCallback", "CBHandleMessageEvent invoke callback for change password");
                        P2pManager.notifyEvent(CameraEvent.ChangePassword, null);
                    } else if ("expired".equalsIgnoreCase(action)) {
                        String did = jsonObject.optString("did");
                        Logger.info("P2pCallback", "CBHandleMessageEvent invoke callback for dvr expired: " + did);
                        P2pManager.notifyEvent(CameraEvent.DvrExpired, did);
                    } else if ("upgrade".equalsIgnoreCase(action)) {
                        String did = jsonObject.optString("did");
                        // serviceid is only logged; DvrUpgrade listeners receive just did.
                        String serviceId = jsonObject.optString("serviceid");
                        Logger.info("P2pCallback", String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s", did, serviceId));
                        P2pManager.notifyEvent(CameraEvent.DvrUpgrade, did);
                    } else if ("upnsNoti".equalsIgnoreCase(action)) {
                        String notiMessage = jsonObject.optString("product");
                        String context = jsonObject.optString("context");
                        String deviceId = jsonObject.optString("DeviceID");
                        String subject = jsonObject.optString("title");
                        long time = jsonObject.optLong("msgDateTime");
                        // Push notices are shown only when their product field equals the
                        // configured product key, ignoring case.
                        if (AppConfig.productConfig.getProductKey().equalsIgnoreCase(notiMessage)) {
                            Logger.info("P2pCallback", "CBHandleMessageEvent try to broadcast notification");
                            // A broadcast takes priority. A local notification needs both
                            // notificationEnabled and notificationAllowed, and when neither path
                            // applies the notice is only logged.
                            if (AppConfig.sendNotificationBroadcast) {
                                NotificationUtils.sendReceivedBroadcast(null, subject, context, deviceId, time);
                            } else if (AppConfig.notificationEnabled && AppConfig.notificationAllowed) {
                                NotificationUtils.showNotification(subject, context, deviceId, deviceId, time);
                            } else {
                                Logger.info("P2pCallback", String.format("Notification is ignored: %s, %s", AppConfig.notificationEnabled, AppConfig.notificationAllowed));
                            }
                        } else {
                            Logger.warn("P2pCallback", "key do not macthed");
                        }
                    } else if ("closeAccount".equalsIgnoreCase(action)) {
                        String unifiedId = jsonObject.optString("unifiedId");
                        Logger.info("P2pCallback", String.format("CBHandleMessageEvent invoke callback for accout removed: unifiedId=%s", unifiedId));
                        P2pManager.notifyEvent(CameraEvent.RemoveAccount, unifiedId);
                    } else {
                        // A message with no known action but with msgCategory "camera" is handed
                        // whole to XmppMessageDispatcher, together with the sender's peer id.
                        boolean firstMatched = "camera".equalsIgnoreCase(jsonObject.optString("msgCategory"));
                        if (firstMatched) {
                            new XmppMessageDispatcher(peerId, message).dispatch();
                        } else {
                            Logger.error("P2pCallback", "CBHandleMessageEvent nonsupported action: " + action);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("P2pCallback", "CBHandleMessageEvent occur unexpected exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.error("P2pCallback", "CBHandleMessageEvent occur unexcepted error: " + e.getMessage());
            e.printStackTrace();
        }
    }

}

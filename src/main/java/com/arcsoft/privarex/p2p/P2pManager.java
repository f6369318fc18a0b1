/*
 * Static entry point for the P2P layer. It holds the native wrapper, the login state, the listener
 * lists, and the maps from 18-character device ids to full peer ids that P2pCallbackHandler fills
 * through the notify methods. startP2p launches StartP2pTask and registers a ListenerHub; login
 * and logout then clear the peer maps and connection states. Calls that need the wrapper do
 * nothing or return defaults while it is null. Every peer and camera notice is posted to the main
 * thread, so map updates and listener calls happen there in posting order.
 */
package com.arcsoft.privarex.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.image.WebsocketManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * P2P manager
 *
 */
public class P2pManager {

    private static P2PWrapper wrapper;
    private static ListenerHub listenerHub;

    // -1 initial, 0 starting, 2 logging in, 3 logged in
    public static volatile int loginStatus = -1;

    /**
     * login reads this flag. Setting it to false does not log out; it only makes later login calls
     * stop before a LoginTask is started.
     */
    private static volatile boolean networkAllowed = true;

    /**
     * The cached "ANDRC_" plus device id, built lazily by buildFullUserId and cleared on logout.
     */
    public static String fullUserIdPrefix = null;

    /**
     * Listeners are iterated as array copies on the main thread. peerListeners get camera events
     * and own-device presence, peerStatusListeners get every presence report, and sessionListeners
     * get friend presence.
     */
    public static final ArrayList<EventCallback> peerListeners = new ArrayList<EventCallback>();
    public static final ArrayList<EventCallback> peerStatusListeners = new ArrayList<EventCallback>();
    public static final ArrayList<EventCallback> sessionListeners = new ArrayList<EventCallback>();

    /**
     * Keys are the 18-character device ids cut from full peer ids; values are the full ids that
     * createAppObj uses.
     */
    public static final ConcurrentHashMap<String, String> onlinePeerIdMap = new ConcurrentHashMap<String, String>(); // camera list
    public static final ConcurrentHashMap<String, String> friendPeerIdMap = new ConcurrentHashMap<String, String>(); // camera list for friend account
    /**
     * Connection stage for each srcId. connectPeer sets Connecting, and removeConnectionState,
     * login and logout clear entries.
     */
    private static final ConcurrentHashMap<String, ConnectState> connectionStates = new ConcurrentHashMap<String, ConnectState>();

    private static boolean logEnabled = false;

    // user name & password for p2p
    public static String currentUserName = null;
    public static String currentPassword = null;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        DeviceUtils.init();
    }

    public static synchronized void resetState() {
    }

    /**
     * startup p2p task
     *
     * @param context
     */
    public static synchronized void startP2p(Context context) {
        // A second start is skipped while one is in progress (status 0) or while a wrapper already
        // exists.
        if (wrapper != null || loginStatus == 0) {
            Logger.info("P2pManager", "startP2p skipped, wrapper != null");
            return;
        }
        loginStatus = 0;

        resetState();
        // StartP2pTask receives the value of logEnabled at this moment, so enableLog must be
        // called before startP2p to have an effect.
        new StartP2pTask(context, logEnabled).start();

        // listeners
        listenerHub = new ListenerHub(buildFullUserId(context));
        P2pManager.addPeerListener(listenerHub);
    }

    public static void setWrapper(P2PWrapper wrapper) {
        P2pManager.wrapper = wrapper;
    }

    public static P2PWrapper getWrapper() {
        return wrapper;
    }

    public static String buildFullUserId(Context context) {
        // The prefix is cached only once a non-empty device id is found. Otherwise null is
        // returned, and the next call tries again.
        if (fullUserIdPrefix == null) {
            String deviceId = DeviceUtils.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                fullUserIdPrefix = "ANDRC_" + deviceId;
            }
        }
        return fullUserIdPrefix;
    }

    public static boolean isLoggedIn() {
        // With websocket support, the websocket's default connection decides; otherwise only
        // loginStatus 3 counts as logged in.
        if (AppConfig.supportWebsocket) {
            return WebsocketManager.getInstance().isDefaultConnected();
        }
        return loginStatus == 3;
    }

    /**
     * login task
     *
     * @param context  context object
     * @param handler  handler for main loop
     * @param deviceId
     * @param userName
     * @param password
     * @param token
     */
    public static void login(Context context, Handler handler, String deviceId, String userName, String password, String token) {
        boolean supportWs = AppConfig.supportWebsocket;
        // The websocket connect comes before the checks below, so it runs even when p2p login is
        // disabled or already done.
        if (supportWs || AppConfig.useWebsocket) {
            Logger.debug("P2pManager", "using websocket, skip login p2p");
            WebsocketManager.getInstance().connectDefault(context);
        }

        if (!isEnabled()) {
            Logger.debug("P2pManager", "login is disallowed currently");
            return;
        }

        // Status 3 (logged in) or 2 (logging in) makes a repeat call return without restarting
        // LoginTask or clearing the maps.
        if (loginStatus == 3) {
            Logger.info("P2pManager", "P2pManager already logged in");
            return;
        }
        if (loginStatus == 2) {
            Logger.info("P2pManager", "P2pManager already process LoginTask");
            return;
        }

        // LoginTask receives the application context, which outlives any activity that was passed
        // in.
        context = context.getApplicationContext();
        new LoginTask(context, handler, wrapper, deviceId, userName, password, token).startLogin();
        // After the clear below, P2pCallbackHandler rebuilds its escaped peer id from this user
        // name on the next user event.
        currentUserName = userName;
        currentPassword = password;

        P2pCallbackHandler.clearCurrentPeerId();

        // Peer maps and connection states from a previous session are dropped, so old full ids are
        // not used for new app objects.
        if (onlinePeerIdMap != null) {
            onlinePeerIdMap.clear();
            Logger.info("P2pManager", "P2pManager login onlinePeerIdMap clear");
        }
        if (friendPeerIdMap != null) {
            friendPeerIdMap.clear();
        }
        if (connectionStates != null) {
            connectionStates.clear();
        }
    }

    /**
     * logout task
     */
    public static void logout(Context context, Handler handler) {
        if (listenerHub != null) {
            // Connection listeners are told about the disconnect through the hub before the logout
            // task starts.
            listenerHub.setConnected(false);
        }

        if (AppConfig.supportWebsocket || AppConfig.useWebsocket) {
            WebsocketManager.getInstance().disconnectDefault();
        }

        new LogoutTask(context, handler, wrapper).startLogout();

        if (onlinePeerIdMap != null) {
            onlinePeerIdMap.clear();
            Logger.info("P2pManager", "P2pManager logout onlinePeerIdMap clear");
        }
        if (friendPeerIdMap != null) {
            friendPeerIdMap.clear();
        }
        if (connectionStates != null) {
            connectionStates.clear();
        }
        // Clearing the prefix makes buildFullUserId read the device id again on the next start.
        fullUserIdPrefix = null;

        P2pCallbackHandler.clearCurrentPeerId();
    }

    /**
     * add p2p event listener
     *
     * @param listener
     */
    public static void addPeerListener(EventCallback listener) {
        // Null listeners and duplicates are ignored.
        if (peerListeners != null && listener != null) {
            if (!peerListeners.contains(listener)) {
                peerListeners.add(listener);
            }
        }
    }

    /**
     * remove p2p event listener
     *
     * @param listener
     */
    public static void removePeerListener(EventCallback listener) {
        if (peerListeners != null && listener != null) {
            peerListeners.remove(listener);
        }
    }

    /**
     * add p2p event listener
     *
     * @param listener
     */
    public static void addPeerStatusListener(EventCallback listener) {
        // Duplicates are skipped, so one listener never gets the same report twice.
        if (!peerStatusListeners.contains(listener)) {
            peerStatusListeners.add(listener);
        }
    }

    /**
     * remove p2p status event
     *
     * @param listener
     */
    public static void removePeerStatusListener(EventCallback listener) {
        peerStatusListeners.remove(listener);
    }

    public static void notifyOnlinePeer(final String srcId, final String fullPeerId, final boolean status) {
        // The update is posted rather than run inline, so the map change and the listener calls
        // happen on the main thread in the order the native callbacks arrived.
        Runnable run = new OnlinePeerRunnable(status, srcId, fullPeerId);
        mainHandler.post(run);
    }

    public static void notifyFriendPeer(final String srcId, final String fullPeerId, final boolean status) {
        Runnable run = new FriendPeerRunnable(status, srcId, fullPeerId);
        mainHandler.post(run);
    }


    public static void notifyEvent(final CameraEvent event, final Object object) {
        Runnable run = new CameraEventRunnable(event, object);
        mainHandler.post(run);
    }

    /**
     * create an App Object
     *
     * @param srcId
     * @return app object, 0 return failed
     */
    public static long createAppObj(String srcId) {
        Logger.info("P2pManager", "Create AppObj start, srcId="+srcId);
        long session = 0;
        // The own-device map is checked first, then the friend map. The result is 0 when the
        // wrapper is missing, srcId is null, or no full id is known; for example, an srcId that is
        // in neither map gives 0.
        if (srcId != null && wrapper != null) {

            if (onlinePeerIdMap != null) {
                if (onlinePeerIdMap.containsKey(srcId)) {
                    String fullPeerId = onlinePeerIdMap.get(srcId);
                    session = fullPeerId != null ? wrapper.CreateAppObjByFullId(fullPeerId) : 0;
                } else {
                    if (friendPeerIdMap != null && friendPeerIdMap.containsKey(srcId)) {
                        String fullPeerId = friendPeerIdMap.get(srcId);
                        if (fullPeerId != null) {
                            session = wrapper.CreateAppObjByFullId(fullPeerId);
                        }
                    }
                }
            }
        }
        Logger.info("P2pManager", String.format("Create AppObj end, srcId=%s, session=%s", srcId, session));
        return session;
    }

    /**
     * destroy app object
     *
     * @param session
     */
    public static void destroyAppObj(long session) {
        // Session 0 is the failure value from createAppObj, so it is never passed to the wrapper.
        if (wrapper != null && session != 0) {
            wrapper.DestroyAppObj(session);
        }
    }

    /**
     * create p2p connect
     *
     * @param srcId
     */
    public static synchronized void createConnection(String srcId) {
        // In websocket mode, no p2p connection is attempted.
        if (AppConfig.supportWebsocket) {
            // check configuration value and only work for p2p
            return;
        }
        if (connectionStates == null) {
            return;
        }
        ConnectState connectState = connectionStates.get(srcId);
        // Only a peer with no entry, NotStart or Failed is connected. Connecting and Success both
        // skip, so a second call during an attempt sends nothing.
        if (connectState == null || connectState == ConnectState.NotStart || connectState == ConnectState.Failed) {
            connectPeer(srcId);
        } else {
            Logger.debug("P2pManager", "skip createP2pConnection: " + connectState.name());
        }
    }

    /**
     * remove connection state
     *
     * @param srcId
     */
    public static synchronized void removeConnectionState(String srcId) {
        if (connectionStates != null) {
            connectionStates.remove(srcId);
        }
    }

    /**
     * enabled p2p
     *
     * @param allowed
     */
    public static void setEnabled(boolean allowed) {
        P2pManager.networkAllowed = allowed;
    }

    /**
     * p2p is enabled or not
     *
     * @return true allowed, false disabled
     */
    public static boolean isEnabled() {
        return networkAllowed;
    }

    private static void connectPeer(String srcId) {
        // The state is set before sending, so another createConnection call, which waits on the
        // same class lock, sees Connecting and does not connect twice.
        connectionStates.put(srcId, ConnectState.Connecting);
        ConnectCallbackImpl callAgent = new ConnectCallbackImpl(srcId);
        new SendFadeData(srcId).send(callAgent);
    }

    /**
     * get handle of native p2p core
     *
     * @return handle value
     */
    public static int getNativeHandle() {
        // Returns -1 without a wrapper. The native handle is cast to int, so only its low 32 bits
        // are kept.
        return wrapper != null ? (int) wrapper.GetNativeP2PHandle() : -1;
    }

    /**
     * get full peer id by srcId
     *
     * @param srcId
     * @return full peer id,contains srcId, null is could not be found
     */
    public static String getPeerFullId(String srcId) {
        String result = null;
        // As in createAppObj, the own-device map wins over the friend map. The result is null when
        // srcId is in neither map.
        if (onlinePeerIdMap != null && onlinePeerIdMap.containsKey(srcId)) {
            String fullPeerId = onlinePeerIdMap.get(srcId);
            result = fullPeerId;
        } else {
            if (friendPeerIdMap != null && friendPeerIdMap.containsKey(srcId)) {
                String fullPeerId = friendPeerIdMap.get(srcId);
                result = fullPeerId;
            }
        }
        return result;
    }

    public static void setNetworkStatus(boolean status) {
        // Without a wrapper, the status is only logged and is not kept for later.
        if (wrapper != null) {
            Logger.info("P2pManager", "P2pManager setNetworkStatus: " + status);
            wrapper.SetNetworkStatus(status);
        } else {
            Logger.info("P2pManager", "P2pManager setNetworkStatus: wrapper is null");
        }
    }

    public static final String getSdkVersion() {
        // An empty string is returned while no wrapper exists.
        String version = "";
        if (wrapper != null) {
            version = wrapper.GetSdkVersion();
        }
        Logger.info("P2pManager", "Logon version: " + version);
        return version;
    }

    public static void enableLog(boolean enableLog) {
        Logger.verbose("P2pManager", "P2pManager enable log value: " + enableLog);
        logEnabled = enableLog;
    }

    /**
     * check peer is online or not
     *
     * @param srcId peer id
     * @return true online, false offline
     */
    public static boolean isOnline(String srcId) {
        boolean online = false;
        // Only own-device peers count, so peers that are only in friendPeerIdMap are reported as
        // offline here.
        if (!TextUtils.isEmpty(srcId) && onlinePeerIdMap != null) {
            online = onlinePeerIdMap.containsKey(srcId);
        }
        return online;
    }
}
